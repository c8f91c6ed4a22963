/*
 * Activity whose only content is the feedback page, set as the current page right after
 * PageActivity's own onCreate setup.
 */
package com.norvania.dpaysdk.activities;

import android.os.Bundle;

import com.norvania.dpaysdk.activities.form.feedback.FeedbackPage;
import com.norvania.dpaysdk.page.PageActivity;

public class DPayOtherPages extends PageActivity {
    FeedbackPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new FeedbackPage(this);
        pageManager2.setCurrentPage(page);
    }

}
