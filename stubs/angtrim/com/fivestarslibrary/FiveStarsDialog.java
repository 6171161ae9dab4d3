// Replacement for the five-stars rating dialog (not served by any registry here), written from its
// caller: showAfter(n) counts its calls across launches and on the n-th asks for a star rating;
// a rating above the upper bound (or any rating in force mode) opens the store page.
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class FiveStarsDialog {
    private static final String PREFERENCES = "five_stars_dialog";
    private static final String CALLS = "calls";

    private final Context context;
    private final String storeUrl;
    private String rateText;
    private String title;
    private boolean forceMode;
    private int upperBound;

    public FiveStarsDialog(Context context, String storeUrl) {
        this.context = context;
        this.storeUrl = storeUrl;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public void showAfter(int n) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int calls = preferences.getInt(CALLS, 0) + 1;
        preferences.edit().putInt(CALLS, calls).apply();
        if (calls == n) {
            show();
        }
    }

    private void show() {
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(stars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(rateText)
                .setView(frame).create();
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (forceMode || rating > upperBound) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
