/*
 * Shows a short post-clean screen with the cleaned size, then hands off to the result screen. The
 * size comes from the "clean_size" argument and is shown when the view is inflated. After that, an
 * entry animation scales and fades in the icon and content. Two delayed steps on a main-thread
 * handler follow: the first shows a plaque ad, the second replaces the result container with a
 * ResultFragment that gets the same size. Both pending steps are removed in onDestroyView, so
 * neither runs after the view is gone.
 */
package app.clean;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.GlobalPlaqueAdManager;

import format.FileSizeFormatter;

public class CleanProgressFragment extends BaseFragment implements MainActivity.OnBackPressedListener {
    private View rootView;
    private ImageView scanIcon;
    private TextView sizeText;
    private View contentView;
    private long cleanSize;
    private MainActivity activity;
    /**
     * Bound to the main looper, so the posted steps run on the UI thread, where the ad call and
     * the fragment transaction are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as fields so removeCallbacks gets the very instances that were posted; a new method
     * reference would not match them.
     */
    private final Runnable finishRunnable = this::startFinishAnimation;
    private final Runnable resultRunnable = this::showResultFragment;

    @Override
    public boolean onBackPressed() {
        // Returning false reports that the press was not handled by this fragment.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
        activity.setOnBackPressedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.CleanerFragmentTheme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, which onInflateView shows as the "nothing cleaned" text.
            cleanSize = bundle.getLong("clean_size", 0);
        }
    }

    @Override
    public void onDestroyView() {
        // The view has left its window by now, so removeCallbacks on it would miss them.
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(resultRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the returned rootView becomes the fragment's
        // view.
        rootView = inflater.inflate(R.layout.clean_progress_fragment, null, false);
        scanIcon = rootView.findViewById(R.id.clean_progress_icon);
        sizeText = rootView.findViewById(R.id.clean_progress_size);
        contentView = rootView.findViewById(R.id.clean_progress_content);
        // A size of 0 shows the fixed string. Any other size is formatted and put into the size
        // format string, for example 1048576 bytes formatted as a megabyte value.
        if (cleanSize == 0) {
            sizeText.setText(R.string.clean_result_nothing);
        } else {
            sizeText.setText(getResources().getString(R.string.clean_result_size_format,
                    FileSizeFormatter.formatFileSize(sizeText.getContext(), cleanSize)));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Raises the view above its siblings in the parent so it draws on top.
        rootView.bringToFront();
        startShowAnim();
    }

    /**
     * Timeline: icon alpha runs 0 to 400 ms, icon scale 300 to 700 ms and content alpha 600 to
     * 1000 ms.
     */
    private void startShowAnim() {
        // Delayed animators only apply their start value once the delay ends, so the scale is
        // zeroed here to keep the icon hidden until then.
        scanIcon.setScaleY(0);
        scanIcon.setScaleX(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanIcon, "scaleX", 0, 1);
        animator.setStartDelay(300);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(scanIcon, "scaleY", 0, 1);
        animatorY.setDuration(400);
        animatorY.setStartDelay(300);
        animatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorY.start();
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(scanIcon, "alpha", 0, 1);
        animatorA.setDuration(400);
        animatorA.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorA.start();
        ObjectAnimator animatorP = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
        animatorP.setDuration(400);
        animator.setStartDelay(300);
        animatorP.setStartDelay(600);
        // Set to 0 before the 600 ms delay so the content stays hidden instead of showing at full
        // opacity until its fade starts.
        contentView.setAlpha(0);
        animatorP.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorP.start();
        // The ad shows at 1700 ms and the result at 2700 ms, both posted on handler.
        handler.postDelayed(finishRunnable, 1700);
    }

    private void startFinishAnimation() {
        GlobalPlaqueAdManager.getInstance().showAd(activity);
        // The result step is posted 1000 ms after the ad step, which is 2700 ms after the entry
        // animation began.
        handler.postDelayed(resultRunnable, 1000);
    }

    private void showResultFragment() {
        FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ResultFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("clean_size", cleanSize);
        // Sets the "no_anim" flag in ResultFragment's arguments next to the cleaned size.
        bundle.putBoolean("no_anim", true);
        fragment.setArguments(bundle);
        trans.replace(R.id.result_fragment_container, fragment, "result_fragment");
        // The step runs after a delay, possibly after the activity saved its state; a plain commit
        // would throw then, while this one goes ahead and may be lost on restore.
        trans.commitAllowingStateLoss();
    }
}
