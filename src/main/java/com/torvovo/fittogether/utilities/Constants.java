package com.torvovo.fittogether.utilities;

/**
 * Shared app constants. Screens, adapters and clients implement this interface so they can use the
 * values unqualified; others read them as Constants.NAME.
 */
public interface Constants {

    /**
     * Map position (New York City) used when a post carries no location, or only half of one.
     */
    double DEFAULT_LAT = 40.7128;
    double DEFAULT_LNG = -74.0060;

    /**
     * Menu of someone else's post: 0 reports the post, 1 blocks its author, 2 reports the author's
     * profile.
     */
    String[] reportArray = {"Report Post", "Block User", "Report User"};

    /**
     * The same menu for admins, with "Admin Actions" first: the other entries sit one index higher.
     */
    String[] reportAdminActionArray = {"Admin Actions", "Report Post", "Block User", "Report User"};

    /**
     * Admin actions on a post, in the order of the action codes sent: delete_post, hide_post,
     * disable_account, delete_account.
     */
    String[] adminActionOptionsArray = {"Delete Post", "Hide Post", "Disable Account", "Delete Account"};

    /**
     * Menu of another user's profile: 0 blocks the user, 1 reports the profile.
     */
    String[] reportUserArray = {"Block User", "Report User"};

    /**
     * Reasons for reporting a post. The chosen label is sent as the reason; the last one (index 7)
     * asks for the user's own words instead.
     */
    String[] options = {"Spam", "Nudity or sexual content", "Hate speech or symbols", "Violence or threats",
            "Harassment or bullying", "False information", "Scam or fraud", "Something else"};

    /**
     * Reasons for reporting a profile. The chosen label is sent as the reason; the last one
     * (index 5) asks for the user's own words instead.
     */
    String[] userReportOptions = {"Fake account", "Pretending to be someone else", "Inappropriate posts",
            "Harassment or bullying", "Spam", "Something else"};

    /**
     * Accounts (by sign-in email) that are offered the admin tools; see Util.checkAdminActions.
     */
    String[] adminEmails = {"admin@fittogether.com"};
}
