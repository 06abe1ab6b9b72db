/*
 * Fragment counterpart of the base screen helpers: a centred loading spinner, conversion of a
 * response event's exception into a Crouton message, and loading of the light and bold Source Sans
 * Pro faces from assets. It subscribes to no events itself. Every helper needs the fragment to be
 * attached, because each one goes through getActivity().
 */
package za.co.pelnovio.rainbowgas;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

import za.co.pelnovio.rainbowgas.event.ResponseEventBase;
import za.co.pelnovio.rainbowgas.exception.ValidationException;

public class BaseFragment extends Fragment {
    private ProgressBar progressBar;

    public boolean isSyncing = false;

    /**
     * Same rules as the activity version: the previous spinner is removed first, so repeated calls
     * on one group leave at most a single spinner there.
     */
    protected void setLoading(boolean isLoading, ViewGroup viewGroup) {
        viewGroup.removeView(progressBar);

        if (isLoading) {
            progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);

            if (viewGroup instanceof RelativeLayout) {
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(100, 100);
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                viewGroup.addView(progressBar, rlParams);
            } else {
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(100, 100);
                flParams.gravity = Gravity.CENTER;

                viewGroup.addView(progressBar, flParams);
            }
        }
    }

    /**
     * Any exception gives true; only ValidationException (info style) and IOException (alert
     * style) produce a visible message in the view with id viewStub.
     */
    protected boolean hasErrors(ResponseEventBase e, int viewStub) {
        if (e.getException() != null) {
            if (e.getException() instanceof ValidationException) {
                Crouton.showText(getActivity(), e.getException().getLocalizedMessage(), Style.INFO, viewStub);
            } else if (e.getException() instanceof IOException) {
                Crouton.showText(getActivity(), e.getException().getLocalizedMessage(), Style.ALERT, viewStub);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The typeface is read from the asset file on every call, so styling many views repeats the
     * load for each one.
     */
    protected void setFont(TextView tv) {
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Light.otf");

        tv.setTypeface(face);
    }

    protected void setFontBold(TextView tv) {
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Bold.otf");

        tv.setTypeface(face);
    }
}
