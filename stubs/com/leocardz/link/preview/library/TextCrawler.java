package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Leocardz Link Preview's TextCrawler: fetches a URL with OkHttp on a background
 * thread and reads the page's title (title tag, else og:title), description (og:description,
 * else the description meta tag) and images (og:image, then img sources); a link straight to an
 * image gives that image.
 */
public class TextCrawler {

    private static final long MAX_PAGE_BYTES = 1024 * 1024;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A URL without a scheme is fetched over http.
     */
    public void makePreview(final LinkPreviewCallback callback, final String url) {
        callback.onPre();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = new SourceContent();
                final boolean isNull = !crawl(url, content);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPos(content, isNull);
                    }
                });
            }
        }, "TextCrawler").start();
    }

    /**
     * False when the page could not be fetched.
     */
    private static boolean crawl(String url, SourceContent content) {
        String address = url == null ? "" : url.trim();
        if (!address.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
            address = "http://" + address;
        }
        HttpUrl httpUrl = HttpUrl.parse(address);
        if (httpUrl == null) {
            return false;
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            HttpUrl finalUrl = response.request().url();
            content.setFinalUrl(finalUrl.toString());
            content.setCannonicalUrl(finalUrl.host());
            MediaType type = response.body().contentType();
            if (type != null && "image".equals(type.type())) {
                content.getImages().add(finalUrl.toString());
                return true;
            }
            read(response.peekBody(MAX_PAGE_BYTES).string(), finalUrl, content);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static void read(String html, HttpUrl pageUrl, SourceContent content) {
        Map<String, String> meta = new HashMap<>();
        Matcher metaTags = META.matcher(html);
        while (metaTags.find()) {
            Map<String, String> attributes = attributes(metaTags.group());
            String key = attributes.containsKey("property") ? attributes.get("property") : attributes.get("name");
            if (key != null && attributes.containsKey("content") && !meta.containsKey(key.toLowerCase(Locale.ROOT))) {
                meta.put(key.toLowerCase(Locale.ROOT), attributes.get("content"));
            }
        }

        Matcher title = TITLE.matcher(html);
        content.setTitle(text(title.find() ? title.group(1) : meta.get("og:title")));
        content.setDescription(text(meta.containsKey("og:description") ? meta.get("og:description") : meta.get("description")));

        List<String> images = content.getImages();
        addImage(images, pageUrl, meta.get("og:image"));
        Matcher imgTags = IMG.matcher(html);
        while (imgTags.find()) {
            addImage(images, pageUrl, attributes(imgTags.group()).get("src"));
        }
    }

    private static void addImage(List<String> images, HttpUrl pageUrl, String src) {
        if (src == null || src.trim().isEmpty()) {
            return;
        }
        HttpUrl image = pageUrl.resolve(Html.fromHtml(src.trim()).toString());
        if (image != null && !images.contains(image.toString())) {
            images.add(image.toString());
        }
    }

    /**
     * Attribute names in lower case, values with their quotes removed.
     */
    private static Map<String, String> attributes(String tag) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(tag);
        while (matcher.find()) {
            String value = matcher.group(2) != null ? matcher.group(2)
                    : matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
            attributes.put(matcher.group(1).toLowerCase(Locale.ROOT), value);
        }
        return attributes;
    }

    /**
     * Entities decoded, tags dropped and white space collapsed; "" for null.
     */
    private static String text(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html).toString().replaceAll("\\s+", " ").trim();
    }
}
