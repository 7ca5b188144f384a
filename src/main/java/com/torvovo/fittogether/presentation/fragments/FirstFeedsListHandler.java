/*
 * Adapts a Kotlin one-argument function to FitFeedsFragment: the received value is cast unchecked
 * to List, passed to onGalleryPickerResult, and null is returned.
 */
package com.torvovo.fittogether.presentation.fragments;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class FirstFeedsListHandler implements Function1 {
    public final FitFeedsFragment fragment;

    public FirstFeedsListHandler(FitFeedsFragment fitFeedsFragment) {
        this.fragment = fitFeedsFragment;
    }

    @Override
    public final Object invoke(Object p1) {
        this.fragment.onGalleryPickerResult((List) p1);
        return null;
    }
}
