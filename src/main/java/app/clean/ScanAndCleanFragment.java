package app.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CleanAdapter;
import adapter.CleanItemHolder;
import adapter.MultiItemCard;
import animation.AnimatorStartListener;
import app.cleanup.AppDeleteDialog;
import app.cleanup.BackgroundTaskRunner;
import dialog.ChoiceDialog;
import format.FileSizeFormatter;
import model.CheckableGroupModel;
import model.CleanItemModel;
import app.permission.StoragePermissionHelper;
import power.PowerAccelerationTask;
import app.shortcut2.ShortcutRecallHelper;
import record.DeletedModelRecorder;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import service.CleanService;
import settings.CleanMasterSettings;
import app.shortcut.ShortcutHelper;
import app.util.ConfigUtils;
import app.util.DeviceUtils2;
import util.FeatureUtils;
import app.util.PaddingDeviceUtils;
import util.PrivacyUtils;
import util.ShortcutSettings;
import app.util.WindowInsetsHelper;
import view.CheckableViewHelper;
import widget.SpaceItemDecoration;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.common.AutoPasteRecyclerView;
import com.miui.optimizecenter.common.PrivacyPolicyDialog;
import com.miui.optimizecenter.information.InformationHelper;
import com.miui.optimizecenter.main.miui12.MainGarbageView;
import com.miui.optimizecenter.main.widget.HeaderFileSize;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.PackageGroupModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import miuix.appcompat.app.w_2;

/**
 * 垃圾扫描和清理
 */
public class ScanAndCleanFragment extends BaseFragment implements MainActivity.ContentCallback, View.OnClickListener, CleanAdapter.ItemActionListener, ShortcutRecallHelper.RecallCallback {
    private static final String TAG = "ScanAndCleanFragment";
    /**
     * Returns the header to its resting state: fully opaque, scroll offset 0, and the content
     * view's tag set to false. It reads contentView and activity when it runs, not when it is
     * created, so both must be assigned by then or it throws NullPointerException.
     */
    private final Runnable resetHeaderTask = new Runnable() {
        @Override
        public void run() {
            ScanAndCleanFragment.this.contentView.setAlpha(1.0f);
            ScanAndCleanFragment.this.activity.setScrollOffset(0);
            ScanAndCleanFragment.this.contentView.setTag(false);
        }
    };
    /**
     * Volatile so a write made on one thread is seen by reads on another thread without locking.
     */
    private volatile boolean cleanDone;
    private CleanAdapter adapter;
    private AutoPasteRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MainGarbageView garbageView;
    private MainActivity activity;
    private HeaderFileSize headerFileSize;
    private View resultView;
    private View rootView;
    private View contentView;
    private AppDeleteDialog scanStopDialog;
    private Runnable pendingFinishTask;
    private boolean scanCanceled = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, so
     * posted tasks run on that thread. Constructing it on a thread without a Looper throws.
     */
    private Handler handler = new Handler();
    private Button stopButton;
    private Button cleanButton;
    private int taskId = -1;
    /**
     * Kept as long so totals beyond Integer.MAX_VALUE do not overflow.
     */
    private long scannedSize = 0;
    private boolean destroyed = false;
    private ScanListener scanListener = new ScanListener();
    /**
     * With the default 0.75 load factor, an initial capacity of 8 holds 6 entries before the table
     * resizes.
     */
    private final Set scanningTypes = new HashSet(8);
    private int headerPadding = 0;
    private int listPadding = 0;
    private float cleanAnimProgress = 0f;
    /**
     * A factor of 3 gives t raised to the sixth power, so motion stays slow at first. At t = 0.5
     * the output is about 0.016.
     */
    private Interpolator scrollInterpolator = new AccelerateInterpolator(3.0f);
    private final List fadeAnimators = new ArrayList();
    private final List cleanAnimators = new ArrayList(2);
    private final Configuration lastConfig = new Configuration();
    private boolean topBarEnabled = true;
    private final StoragePermissionHelper permissionHelper = new StoragePermissionHelper();
    private UselessCleanViewModelHolder unusedHolderPlaceholder;
    private boolean permissionDenied;
    private Set excludedPaths;
    private long cleanedSize = 0L;
}
