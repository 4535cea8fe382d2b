/*
 * Shows one group of an app's cleanable files as a list or a grid, lets the user select entries,
 * and deletes the selected ones. onCreate reads the group id and picks the layout mode.
 * onViewCreated builds the adapter over the shared groupModel and then either loads at once or
 * waits for the activity's scan task through a ScanManager listener. startClean asks the activity
 * for the group's models, and ModelsLoadCallback sorts them off the UI thread before refilling
 * groupModel. The clean button opens a confirm dialog that hands the checked models to
 * CleanService, and ModelsCleanCallback updates the app's store and removes cleaned entries. The
 * loaded and cleaning flags decide, in refreshUi, whether the loading, empty or list view shows.
 */
package com.miui.optimizecenter.deepclean.appclean.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.cache.CleanItemStore;
import app.clean.cache.CleanTypeMap;
import app.clean.cache.StorageRegistry;
import clean.CleanCallback;
import clean.CleanService;
import app.cleanup.AppDeleteDialog;
import app.cleanup.BackgroundTaskRunner;
import decoration.SpaceItemDecoration;
import dialog.ProgressDialog;
import format.FileSizeFormatter;
import app.scan.ScanManager;
import sort.ModelComparator;
import state.CheckState;
import app.util.AppLabelHelper;
import app.util.IntentUtils;
import app.util.PaddingDeviceUtils;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.decoration.GridItemDecoration;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

public class GroupDetailFragment extends BaseFragment implements GroupDetailAdapter.ItemActionListener, CompoundButton.OnCheckedChangeListener, ScanManager.ScanFinishListener, View.OnClickListener {
   /**
    * Set in onAttach by casting the context, so the fragment can only be hosted by a
    * GroupDetailActivity; a different host fails there with a ClassCastException.
    */
   private GroupDetailActivity activity;
   private View rootView;
   private TextView titleView;
   private Button cleanButton;
   private GroupDetailAdapter adapter;
   private CheckBox selectAllCheckBox;
   private ImageView expandIcon;
   private View expandView;
   private RecyclerView recyclerView;
   private TextView sizeText;
   private ImageView headerIcon;
   private ProgressDialog progressDialog;
   private AppDeleteDialog confirmDialog;
   private View contentView;
   private View loadingView;
   private View footerView;
   private int groupId;
   /**
    * Single model shared with the adapter: loading refills its children in place and cleaning
    * removes them, so the adapter must be notified after each change.
    */
   private BaseGroupModel groupModel;
   /**
    * Starts true in onCreate and flips on each header tap; it is the flag handed to
    * ModelsLoadCallback, so it picks the comparator direction of the next load.
    */
   private boolean expanded;
   /**
    * 2 means grid, 1 means list, fixed once in onCreate by updateLayoutMode from groupId.
    */
   private int layoutMode;
   /**
    * Event key for CleanMasterStatHelper, derived from the activity's app id.
    */
   private String statKey;
   /**
    * Volatile because it is written from UI runnables and read in onDestroy. True once no scan
    * task for the activity's clean task id is pending.
    */
   private volatile boolean loaded;
   /**
    * True from startClean until the loader's onTargetLoad; while set, refreshUi keeps the loading
    * view and updateHeader disables the header controls.
    */
   private boolean cleaning;

   public GroupDetailFragment() {
      this.groupModel = new BaseGroupModel();
   }

   @Override
   public void onAttach(Context var1) {
      super.onAttach(var1);
      this.activity = (GroupDetailActivity)var1;
   }

   @Override
   public void onCheckedChanged(CompoundButton var1, boolean var2) {
      CheckState var3 = this.groupModel.getChildCheckState();
      if (var2 || var3 != CheckState.MIDDLE) {
         this.groupModel.setIsChecked(var2);
         this.adapter.refresh();
      }
   }

   @Override
   public void onClick(View var1) {
      int var2 = var1.getId();
      if (var2 != R.id.clean_btn) {
         if (var2 == R.id.layout_expand_header) {
            this.expanded = !this.expanded;
            this.updateHeader();
            this.startClean();
            this.expandView.sendAccessibilityEvent(32768);
         }
      } else {
         this.showCleanConfirm();
      }
   }

   @Override
   public void onCreate(Bundle var1) {
      super.onCreate(var1);
      this.setThemeRes(R.style.AppearanceSupportDarkThemeRoot);
      Bundle var2 = this.getArguments();
      if (var2 != null) {
         this.groupId = var2.getInt("tm_group_id", 0);
      }

      this.statKey = CleanTypeMap.getAppName(this.activity.getAppId());
      this.expanded = true;
      this.statKey = CleanTypeMap.getAppName(this.activity.getAppId());
      this.updateLayoutMode();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.cancelProgressDialog((Runnable)null);
      if (!this.loaded) {
         int var1 = this.activity.getCleanTaskId();
         ScanManager.getInstance(this.activity).removeListener(var1, this);
      }

      AppDeleteDialog var2 = this.confirmDialog;
      if (var2 != null) {
         var2.dismiss();
      }

   }

   @Override
   public View onInflateView(LayoutInflater var1, ViewGroup var2, Bundle var3) {
      this.rootView = var1.inflate(R.layout.inflate_group_detail, (ViewGroup)null);
      this.titleView = (TextView)this.rootView.findViewById(R.id.ep_title);
      this.expandIcon = (ImageView)this.rootView.findViewById(R.id.stick_group_flag);
      this.headerIcon = (ImageView)this.rootView.findViewById(R.id.file_icon);
      this.expandView = this.rootView.findViewById(R.id.layout_expand_header);
      this.expandView.setOnClickListener(this);
      this.expandView.setEnabled(false);
      this.sizeText = (TextView)this.rootView.findViewById(R.id.header_desc_right);
      this.selectAllCheckBox = (CheckBox)this.rootView.findViewById(R.id.header_checkall);
      this.selectAllCheckBox.setOnCheckedChangeListener(this);
      this.selectAllCheckBox.setEnabled(false);
      this.contentView = this.rootView.findViewById(R.id.content_view);
      this.loadingView = this.rootView.findViewById(R.id.loading_view);
      this.recyclerView = (RecyclerView)this.rootView.findViewById(R.id.list_view);
      this.cleanButton = (Button)this.rootView.findViewById(R.id.clean_btn);
      this.footerView = this.rootView.findViewById(R.id.layout_footer);
      this.cleanButton.setOnClickListener(this);
      if (this.activity.getAppId() == 3002) {
         this.headerIcon.setImageResource(R.drawable.ic_hidden_apps);
      } else {
         this.headerIcon.setColorFilter(2131100052);
      }

      this.updateSelectionButton();
      this.updateHeader();
      this.applyPadding();
      return this.rootView;
   }

   @Override
   public void onItemChecked(BaseAppUselessModel var1, boolean var2) {
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            GroupDetailFragment.this.updateSelectionButton();
            GroupDetailFragment.this.updateHeader();
         }
      });
   }

   @Override
   public void onItemClick(int var1) {
      MediaFileModel var2 = (MediaFileModel)this.groupModel.getChildAt(var1);
      if (var2 != null) {
         var1 = var2.getFileType();
         if (var1 != 22 && var1 != 999 && var1 != 21) {
            this.openMedia(var2);
         } else {
            var2.toogle();
            this.adapter.notifyDataSetChanged();
         }
      }

   }

   @Override
   public void onTaskFinished(int var1) {
      if (!this.activity.isDestroyed()) {
         this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               GroupDetailFragment.this.loaded = true;
               GroupDetailFragment.this.startClean();
            }
         });
      }

   }

   @Override
   public void onViewCreated(View var1, Bundle var2) {
      super.onViewCreated(var1, var2);
      boolean var3;
      if (this.layoutMode == 2) {
         var3 = true;
      } else {
         var3 = false;
      }

      GridLayoutManager var4;
      if (var3) {
         var4 = new GridLayoutManager(this.activity, this.getResources().getInteger(R.integer.text_media_grid_span_count));
      } else {
         var4 = new GridLayoutManager(this.activity, 1);
      }

      Resources var8 = this.activity.getResources();
      // Top offset used only in list mode, where SpaceItemDecoration is inserted at index 0 ahead
      // of any other decoration.
      int var5 = this.getResources().getDimensionPixelSize(R.dimen.activity_center_top_margin) + this.miuixBasePadding;
      if (var3) {
         this.recyclerView.addItemDecoration(new GridItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.apps_grid_spacing)));
      } else {
         this.recyclerView.addItemDecoration(new SpaceItemDecoration(var5), 0);
      }

      this.recyclerView.setLayoutManager(var4);
      this.adapter = new GroupDetailAdapter(this.groupModel, this.layoutMode);
      this.adapter.setListener(this);
      // Stable ids let RecyclerView keep item views across the frequent notifyDataSetChanged
      // calls.
      this.adapter.setHasStableIds(true);
      this.recyclerView.setAdapter(this.adapter);
      this.titleView.setText(var8.getString(R.string.whatsapp_title));
      boolean var7 = false;
      if (this.groupModel.getChildCheckState() == CheckState.CHECKED) {
         var7 = true;
      }

      this.selectAllCheckBox.setChecked(var7);
      // The listener is registered before hasTask is checked, so a task that ends between the two
      // calls still reaches onTaskFinished. If no task exists the data is ready now: the load
      // starts at once and the listener is dropped.
      var5 = this.activity.getCleanTaskId();
      ScanManager var9 = ScanManager.getInstance(this.activity);
      var9.addListener(var5, this);
      if (var9.hasTask(var5)) {
         var7 = false;
      } else {
         var7 = true;
      }

      this.loaded = var7;
      if (this.loaded) {
         this.startClean();
         var9.removeListener(var5, this);
      }

   }

   /**
    * Detaches each cleaned model from its parent on the UI thread, then redraws; when activity or
    * fragment is gone, the removal is skipped.
    */
   public void removeCleanedModels(BaseAppUselessModel[] var1) {
      this.runOnUiIfAlive(new Runnable() {
         @Override
         public void run() {
            BaseAppUselessModel[] var1x = var1;
            int var2 = var1x.length;

            for(int var3 = 0; var3 < var2; ++var3) {
               var1x[var3].removeFromParent();
            }

            GroupDetailFragment.this.adapter.notifyDataSetChanged();
            GroupDetailFragment.this.refreshUi();
         }
      });
   }

   @Override
   public void updateExtraPagePadding(int var1, int var2) {
      this.applyPadding();
      RecyclerView.Adapter var3 = this.adapter;
      if (var3 != null) {
         var3.notifyDataSetChanged();
      }

   }

   /**
    * Reuses one dialog: the first call creates it, later calls only swap the message. Any
    * exception while showing is swallowed, so a failed show never interrupts the clean.
    */
   private void showProgress(int var1) {
      try {
         android.app.ProgressDialog var2 = this.progressDialog;
         if (var2 == null) {
            this.progressDialog = ProgressDialog.create(this.activity, (CharSequence)null, this.getResources().getString(var1), true, false);
         } else {
            var2.setMessage(this.getString(var1));
         }

         this.progressDialog.show();
      } catch (Exception var3) {
      }

   }

   /**
    * With a null callback the field is cleared after dismissal. With a callback the field is kept,
    * so a later showProgress reuses the same dialog.
    */
   private void cancelProgressDialog(Runnable var1) {
      ProgressDialog var2 = this.progressDialog;
      if (var2 != null) {
         try {
            var2.dismissThen(var1);
            if (var1 == null) {
               this.progressDialog = null;
            }
         } catch (Exception var3) {
         }
      }

   }

   private void showLoading() {
      this.contentView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.VISIBLE);
   }

   private void showList() {
      this.contentView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.GONE);
      this.recyclerView.setImportantForAccessibility(1);
      this.cleanButton.setImportantForAccessibility(1);
   }

   private void showEmptyState() {
      this.contentView.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.GONE);
      this.recyclerView.setImportantForAccessibility(2);
      this.cleanButton.setImportantForAccessibility(2);
   }

   /**
    * Shows the loading view until loaded is true and cleaning is false. After that an empty group
    * shows the empty view, and otherwise the list; header and button are refreshed.
    */
   private void refreshUi() {
      if (this.loaded && !this.cleaning) {
         if (this.groupModel.getChildCount() == 0) {
            this.showEmptyState();
         } else {
            this.showList();
         }

         this.updateHeader();
         this.updateSelectionButton();
      } else {
         this.showLoading();
      }

   }

   /**
    * The select-all box mirrors the children: it reads checked only when every child is, which can
    * fire onCheckedChanged with false for a partial selection.
    */
   private void updateHeader() {
      long var1 = this.groupModel.getSize();
      boolean var3;
      if (var1 > 0L && this.loaded && !this.cleaning) {
         var3 = true;
      } else {
         var3 = false;
      }

      this.sizeText.setText(FileSizeFormatter.format(this.activity, var1));
      CheckBox var4 = this.selectAllCheckBox;
      boolean var5 = false;
      if (this.groupModel.getChildCheckState() == CheckState.CHECKED) {
         var5 = true;
      }

      var4.setChecked(var5);
      this.selectAllCheckBox.setEnabled(var3);
      this.expandView.setEnabled(var3);
      int var6;
      if (this.expanded) {
         var6 = R.drawable.ic_shrink_grey;
      } else {
         var6 = R.drawable.ic_expand_grey;
      }

      this.expandIcon.setImageResource(var6);
      if (this.expanded) {
         this.expandIcon.setContentDescription(this.activity.getResources().getString(R.string.ms_shrink));
      } else {
         this.expandIcon.setContentDescription(this.activity.getResources().getString(R.string.ms_expand));
      }

   }

   /**
    * Button text carries the formatted selected size; it is disabled at zero bytes, so a confirm
    * dialog never opens with nothing checked.
    */
   private void updateSelectionButton() {
      long var1 = this.groupModel.getSelectSize();
      String var3 = FileSizeFormatter.format(this.activity, var1);
      var3 = this.activity.getResources().getString(R.string.clean_btn, var3);
      this.cleanButton.setText(var3);
      boolean var4;
      if (var1 > 0L) {
         var4 = true;
      } else {
         var4 = false;
      }

      this.cleanButton.setEnabled(var4);
   }

   private void showConfirmDialog(String var1, String var2, String var3, List var4) {
      // Only one confirm dialog at a time; an earlier one is dismissed before the new one is
      // built.
      AppDeleteDialog var5 = this.confirmDialog;
      if (var5 != null) {
         var5.dismiss();
      }

      final List var7 = var4;
      this.confirmDialog = AppDeleteDialog.newInstance(this.activity, this.activity.getResources().getString(R.string.deepclean_delete_title), var1, var3, var2, new AppDeleteDialog.DialogCallback() {
         @Override
         public void onCancel(AlertDialog var1) {
            HashMap var2 = new HashMap();
            var2.put("module_click", "cancel");
            CleanMasterStatHelper.recordCountEvent(GroupDetailFragment.this.statKey, "click_clean_confirm", var2);
         }

         @Override
         public void onConfirm(AlertDialog var1) {
            GroupDetailFragment.this.showProgress(R.string.clean_busy_app_str);
            CleanService.getInstance(GroupDetailFragment.this.activity).clean(var7, new GroupDetailFragment.ModelsCleanCallback());
            boolean var2 = GroupDetailFragment.this.selectAllCheckBox.isChecked();
            HashMap var3 = new HashMap();
            var3.put("module_click", "confirm_clean");
            CleanMasterStatHelper.recordCountEvent(GroupDetailFragment.this.statKey, "click_clean_confirm", var3);
            if (var2) {
               var3 = new HashMap();
               var3.put("module_click", "click_all_clean");
               CleanMasterStatHelper.recordCountEvent(GroupDetailFragment.this.statKey, GroupDetailFragment.this.activity.getGroupName(), var3);
            }

         }
      });
   }

   @Override
   protected void configChange(Configuration var1) {
      super.configChange(var1);
      if (PaddingDeviceUtils.isEnabled()) {
         if (this.layoutMode == 2) {
            ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(this.getResources().getInteger(R.integer.text_media_grid_span_count));
         }

      }
   }

   private void showCleanConfirm() {
      // The message's count comes from getCheckedModels; e.g. 3 checked files choose the plural
      // form for 3.
      if (!this.activity.isDestroyed()) {
         Resources var1 = this.activity.getResources();
         List var4 = this.getCheckedModels();
         int var2;
         if (var4 == null) {
            var2 = 0;
         } else {
            var2 = var4.size();
         }

         String var5 = var1.getQuantityString(R.plurals.clean_confirm_checked_msg, var2, new Object[]{var2});
         String var3 = var1.getString(R.string.group_detail_confirm_delete);
         String var6 = var1.getString(R.string.group_detail_confirm_cancel);
         this.showConfirmDialog(var5, var6, var3, var4);
      }

   }

   // Collects checked items, looking one level into nested groups.
   private List getCheckedModels() {
      ArrayList var1 = new ArrayList();

      for (BaseAppUselessModel var3 : this.groupModel.getChilds()) {
         if (var3 instanceof BaseGroupModel) {
            for (BaseAppUselessModel var5 : ((BaseGroupModel)var3).getChilds()) {
               if (var5.isChecked()) {
                  var1.add(var5);
               }
            }
            continue;
         }

         if (var3.isChecked()) {
            var1.add(var3);
         }
      }

      return var1;
   }

   /**
    * Marks the fragment busy and shows the loading view before asking the activity for the group's
    * models. onTargetLoad clears the flag again.
    */
   private void startClean() {
      this.cleaning = true;
      this.refreshUi();
      this.activity.requestScan(this.groupId, new GroupDetailFragment.ModelsLoadCallback(this.expanded));
   }

   // These group ids are shown as a grid (mode 2), all others as a list (mode 1).
   private void updateLayoutMode() {
      int var1 = this.groupId;
      if (var1 != 13 && var1 != 1 && var1 != 14 && var1 != 3 && var1 != 11 && var1 != 12) {
         this.layoutMode = 1;
      } else {
         this.layoutMode = 2;
      }

   }

   /**
    * Guards every posted UI update from background callbacks against a null or destroyed activity
    * or a detached fragment.
    */
   private void runOnUiIfAlive(Runnable var1) {
      GroupDetailActivity var2 = this.activity;
      if (var2 != null && !var2.isDestroyed() && !this.isDetached()) {
         this.activity.runOnUiThread(var1);
      }

   }

   private void openImageViewer(MediaFileModel var1) {
      Intent var2 = new Intent(this.activity, ViewImageAndGifActivity.class);
      var2.putExtra("file_path", var1.getPath());
      this.activity.startActivity(var2);
   }

   private void openMedia(MediaFileModel var1) {
      // Image types open the internal viewer. Types 3 and 14 open it for .gif paths and otherwise
      // launch a video intent. Types 21 and 22 open the containing folder. Any other type goes to
      // the generic opener. A missing file shows a not-found toast.
      try {
         int var2 = var1.getFileType();
         String var4;
         switch (var2) {
            case 1:
            case 11:
            case 12:
            case 13:
               this.openImageViewer(var1);
               return;
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 24:
            default:
               IntentUtils.openFile(this.activity, var1.getPath());
               break;
            case 3:
            case 14:
               var4 = var1.getPath();
               if (!TextUtils.isEmpty(var4) && var4.toLowerCase().endsWith(".gif")) {
                  this.openImageViewer(var1);
                  return;
               }

               IntentUtils.openFileWithType(this.activity, var1.getPath(), "video/*");
               break;
            case 21:
            case 22:
               File var3 = new File(var1.getPath());
               // For a plain file the parent directory is opened; a path that is already a
               // directory is opened as is.
               if (var3.isFile() && var3.getParentFile() != null) {
                  var3 = var3.getParentFile();
               }

               IntentUtils.openFolder(this.activity, var3.getAbsolutePath());
         }
      } catch (FileNotFoundException var5) {
         AppLabelHelper.showToast(this.activity, R.string.file_not_found_title);
      } catch (Exception var6) {
         AppLabelHelper.showToast(this.activity, R.string.opensource_url);
      }

   }

   private void applyPadding() {
      // Extra horizontal padding applies only in list mode; grid spacing comes from
      // GridItemDecoration.
      if (this.layoutMode == 1) {
         View var1 = this.rootView;
         var1.setPadding(this.miuixExtraHorizontalPadding, var1.getPaddingTop(), this.miuixExtraHorizontalPadding, this.rootView.getPaddingBottom());
      }

   }

   /**
    * Receives the models for one load; the direction flag is captured when the load is requested,
    * so later taps don't change a load already in progress.
    */
   private class ModelsLoadCallback implements GroupDetailActivity.LoadCallback {
      private boolean ascending;

      public ModelsLoadCallback(boolean var2) {
         this.ascending = var2;
      }

      public void applyLoadedModels(List var1) {
         // Sorting runs on the shared IO executor, and the model is refilled only on the UI
         // thread. The children are cleared first, so a reload replaces them instead of adding to
         // them.
         BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
            @Override
            public void run() {
               Collections.sort(var1, new ModelComparator(ModelsLoadCallback.this.ascending));
               GroupDetailFragment.this.runOnUiIfAlive(new Runnable() {
                  @Override
                  public void run() {
                     GroupDetailFragment.this.groupModel.clearChilds();

                     for (BaseAppUselessModel var2 : (List<BaseAppUselessModel>)var1) {
                        GroupDetailFragment.this.groupModel.addChild(var2);
                     }

                     // refreshUi runs first so the right view is visible, and notifyDataSetChanged
                     // then binds the new children.
                     GroupDetailFragment.this.refreshUi();
                     GroupDetailFragment.this.adapter.notifyDataSetChanged();
                  }
               });
            }
         });
      }

      @Override
      public void onLoadFinished() {
      }

      @Override
      public void onTargetLoad(List var1) {
         GroupDetailFragment.this.cleaning = false;
         this.applyLoadedModels(var1);
      }
   }

   private class ModelsCleanCallback extends CleanCallback {
      /**
       * Holds cleaned models not yet removed from the adapter's data; it is touched from
       * onItemCleaned and flushed in the dismiss callback.
       */
      private List pendingModels;

      private ModelsCleanCallback() {
         this.pendingModels = new ArrayList();
      }

      @Override
      public void onCleanFinished(List var1) {
         GroupDetailFragment.this.cancelProgressDialog(new Runnable() {
            @Override
            public void run() {
               if (ModelsCleanCallback.this.pendingModels.size() > 0) {
                  BaseAppUselessModel[] var1 = new BaseAppUselessModel[ModelsCleanCallback.this.pendingModels.size()];
                  ModelsCleanCallback.this.pendingModels.toArray(var1);
                  ModelsCleanCallback.this.pendingModels.clear();
                  GroupDetailFragment.this.removeCleanedModels(var1);
               }

            }
         });
      }

      @Override
      public void onCleanProgressUpdata(int var1, int var2) {
      }

      @Override
      public void onCleanStart() {
      }

      @Override
      public void onItemCleaned(BaseAppUselessModel var1) {
         super.onItemCleaned(var1);
         if (var1 != null && GroupDetailFragment.this.activity != null && !GroupDetailFragment.this.activity.isDestroyed()) {
            MediaFileModel var2 = (MediaFileModel)var1;
            CleanItemStore var4 = StorageRegistry.getSharedInstance().getStorage(GroupDetailFragment.this.activity.getAppId());
            if (var4 != null) {
               BaseAppUselessModel var3 = var4.findById(var2.getParentId());
               if (var3 != null) {
                  long var5 = var3.getSize() - var2.getSize();
                  long var7 = var5;
                  if (var5 <= 0L) {
                     var7 = 0L;
                  }

                  var3.setSize(var7);
               }

               var4.removeItem(GroupDetailFragment.this.groupId, var2);
            }

            // Cleaned items are removed from the list in batches.
            this.pendingModels.add(var1);
            // The flush happens when the 401st item arrives, so each batch holds 401 models; this
            // keeps the list current during long cleans without one UI post per file.
            if (this.pendingModels.size() > 400) {
               BaseAppUselessModel[] var9 = new BaseAppUselessModel[this.pendingModels.size()];
               this.pendingModels.toArray(var9);
               this.pendingModels.clear();
               GroupDetailFragment.this.removeCleanedModels(var9);
            }

         }
      }
   }
}
