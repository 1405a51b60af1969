/*
 * An invite dialog. Tapping the share button builds a Branch deep link for the signed-in Firebase
 * user, then closes the dialog and starts a plain-text ACTION_SEND intent whose message ends with
 * the link; the x button only dismisses. The link carries the user id as its canonical identifier
 * and the device's Firebase instance token as metadata, and sends desktop and iOS visitors to the
 * Play Store listing.
 */
package com.zentalio.activities.shared;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class ShareDialog extends Dialog {

    Button shareLink;
    ImageButton x;

    public ShareDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        this.setContentView(R.layout.invite_for_coins);
        ButterKnife.bind(this);
        if(getWindow()!=null) {
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        bindDismissButton();
        shareLink.setOnClickListener(event -> shareInvite());
    }

    public void bindDismissButton(){
        x.setOnClickListener((event)-> dismiss());
    }

    public void shareInvite(){
        // Needs a signed-in user, because the uid is read directly from getCurrentUser.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("user/" + FirebaseAuth.getInstance().getCurrentUser().getUid())
                .setTitle(getContext().getString(R.string.app_name))
                .setContentDescription(getContext().getString(R.string.play_and_get))
                .setContentImageUrl("https://firebasestorage.googleapis.com/v0/b/sample-project.example/o/icon.png?alt=media&token=STORAGE_TOKEN_PLACEHOLDER")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("token", FirebaseInstanceId.getInstance().getToken());

        LinkProperties lp = new LinkProperties()
                .setFeature("sharing")
                .addControlParameter("$desktop_url", "https://play.google.com/store/apps/details?id=com.zentalio")
                .addControlParameter("$ios_url", "https://play.google.com/store/apps/details?id=com.zentalio");

        // The short link is created asynchronously, and the listener runs once the url is ready or
        // creation has failed.
        buo.generateShortUrl(getContext(), lp,
                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        // On success the dialog is dismissed and the share intent is started from
                        // its context; on failure only a log line is written and the dialog stays
                        // open.
                        if (error == null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // The url is appended with no separator, so any spacing must come from
                            // the string resource.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.check_out_this_app) + url);
                            dismiss();
                            getContext().startActivity(shareIntent);
                        } else Log.v("ERROR", error.getMessage());
                    }
                });
    }
}
