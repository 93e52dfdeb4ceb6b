/*
 * Switches the shown clause when a clause tab is tapped. Each tab's listener holds its index, URL
 * and the clause count. A tap hides the indicator image of the active tab, shows this tab's image,
 * records this index as current in the activity and asks the activity to load this tab's URL.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.View;
import android.widget.ImageView;

import com.android.ebaoxian.insurance.util.InsuranceUtils;

class ClauseTabClickListener implements View.OnClickListener {
    final ProductClauseActivity activity;
    private final String            clauseUrl;
    /**
     * Also used as the view id of this tab's indicator ImageView inside clauseLayout, and as the
     * value stored in activity.currentIndex.
     */
    private final int               clauseIndex;
    private final int				clauseCount;

    ClauseTabClickListener(ProductClauseActivity activity, int clauseIndex, String clauseUrl, int clauseCount) {
        this.activity = activity;
        this.clauseIndex = clauseIndex;
        this.clauseUrl = clauseUrl;
        this.clauseCount = clauseCount;
    }

    public void onClick(View v) {
        // Tapping the tab that is already active does nothing, so the clause is not reloaded.
        if (this.activity.currentIndex != this.clauseIndex) {
            InsuranceUtils.logDebug("Insurance","ClauseUrlIndex:" + this.activity.currentIndex);
            InsuranceUtils.logDebug("Insurance","ClauseUrlCurIndex:" + this.clauseIndex);
            try {
                ImageView preImageView = (ImageView) this.activity.clauseLayout.findViewById(this.activity.currentIndex);
                // findViewById returns null when no view has that id. The old image is then
                // skipped and only the new one is shown.
                if (preImageView != null) {
                    InsuranceUtils.logDebug("Insurance","preImageView:" + preImageView.toString());
                    preImageView.setVisibility(View.GONE);
                }

                ImageView curImageView = (ImageView) this.activity.clauseLayout.findViewById(this.clauseIndex);
                if (curImageView != null) {
                    curImageView.setVisibility(View.VISIBLE);
                }

                // currentIndex is updated before loading, so another tap on this tab is ignored
                // from here on.
                this.activity.currentIndex = this.clauseIndex;

                this.activity.loadClauseUrl(this.clauseUrl, this.clauseCount);

            } catch (Exception e) {
                // Any exception, such as a view with that id not being an ImageView, ends the
                // click silently. currentIndex may already have changed by then.
                return;
            }
        }
    }
}
