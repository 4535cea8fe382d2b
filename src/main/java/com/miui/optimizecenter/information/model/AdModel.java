/*
 * Turns one advertisement JSON object into a feed card. create accepts only the supported
 * templates, and the constructor's parseJson copies the fields and parses the extra button styling
 * into styleFlags. bindView later fills the layout that getLayoutId picks for the template. The
 * action button's text, background, text color and enabled state are recomputed on every bind from
 * the package's installed state, the status and percentage pushed in through onDownloadProgress
 * and setProgress, and the parsed style bits. onClick sends taps either to the dislike flow, which
 * removes the card from the hosting activity, or to onAdClick, which records statistics and, on
 * international builds, opens the landing page.
 */
package com.miui.optimizecenter.information.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.analytics.GameStatManager;
import com.miui.optimizecenter.information.AdInstallTracker;
import com.miui.optimizecenter.information.DislikeManager;
import com.miui.optimizecenter.information.InformationBaseActivity;
import com.miui.optimizecenter.information.PackageMonitor;
import com.miui.optimizecenter.widget.AdButton;
import com.miui.optimizecenter.widget.AdImageView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.ViewHolder;
import app.util.DominantColor;
import app.util.DrawableUtils;
import app.util.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import app.util.LogUtils;

/**
 * BaseModel's bindView stores the list position, and BaseModel supplies the stat category, test
 * key and placeholder drawables used here.
 */
public class AdModel extends BaseModel {

    /**
     * Image options that cache in memory and on disk and honor EXIF orientation. The
     * post-processor replaces each loaded bitmap with a single pixel of its dominant color, so a
     * view loaded with these options gets a flat 1x1 color bitmap instead of the picture.
     */
    public static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    // 利用主色抽取工具提取bitmap主色，生成仅一个像素的位图
                    int[] colors = new int[1];
                    DominantColor dominantColor = new DominantColor(bitmap);
                    int color = dominantColor.getDominantColor();
                    colors[0] = color;
                    return Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.ARGB_8888);
                }
            })
            .considerExifParams(true)
            .build();

    /**
     * Bits of styleFlags. parseButtonColors sets each bit only after its color, or both colors of
     * its pair, parsed, and the button update methods fall back to default resources while a bit
     * is clear. Example: a valid buttonColor2 of "#FF6600" sets bit 1 << 3, which is 8.
     */
    private static final int STYLE_FLAG_BTN_BG_NORMAL_BITMASK = 1;
    private static final int STYLE_FLAG_BTN_BG_DOWNLOADING_BITMASK = 1 << 1;
    private static final int STYLE_FLAG_BTN_BG_OPEN_BITMASK = 1 << 2;
    private static final int STYLE_FLAG_BTN_COLOR_BITMASK = 1 << 3;
    private static final int STYLE_FLAG_BTN_OPEN_COLOR_BITMASK = 1 << 4;

    protected int layoutType = 1;
    private int lastViewType = -1;

    private int adId;
    private String title;
    private String appName;
    private String summary;
    private String source;
    private String landingPageUrl;
    private String appRef;
    private String appClientId;
    private String appSignature;
    private String nonce;
    private String appChannel;
    /**
     * Holds at most three image URLs; positions the JSON does not fill stay null.
     */
    protected String[] imgUrls = new String[3];
    private String downloadNumText;
    /**
     * -1 when the JSON omits allDownloadNum, and bindDownloadNum hides the count only for that
     * value.
     */
    private long allDownloadNum;
    private long appSize;
    private int appRatingScore;
    private String packageName;
    private boolean local = false;
    private String ex;
    private String iconUrl;
    private String actionUrl;
    private String deeplink;
    private String extraText;
    private boolean autoDownload;
    private boolean autoActive;
    private String appDownloadUrl;
    /**
     * Percentage shown while the status is 2 or 5; -1 shows the generic progress label instead.
     */
    private int progress;
    /**
     * Stays true when the extra object or its useAppStore key is missing.
     */
    private boolean useAppStore = true;
    private String buttonText;
    protected int buttonColor = Color.WHITE;
    private String buttonOpenText;
    private int buttonOpenColor = Color.WHITE;
    /**
     * Last status from onDownloadProgress. It is 0 until then, which falls into the default branch
     * of updateButtonText and shows the download label.
     */
    private int buttonStatus;
    private int openType;
    private String triggerId;
    private String floatCardData;
    private String traceKv;
    private int targetType;
    private String[] viewMonitorUrls;
    private String[] clickMonitorUrls;
    private String channel4Tail;
    /**
     * True whenever the JSON has a source4tail key, whatever its value; it gates the game tracking
     * calls on show and on click.
     */
    private boolean hasSource4Tail;
    protected int styleFlags = 0;
    private int btnBgNormalColor;
    private int btnBgPressedColor;
    private int btnBgDownloadingColor;
    private int btnBgOpenNormalColor;
    private int btnBgOpenPressedColor;
    /**
     * Template id from the JSON. It selects both the layout in getLayoutId and the binding branch
     * in bindView, so the two switches must stay in step.
     */
    private int template;

    public interface AdListener {
    }


    /**
     * Parsing is eager, and parseJson calls formatDownloadNum, so the Application instance must
     * exist before any AdModel is built.
     */
    public AdModel(JSONObject json, String analyticName) {
        super(analyticName);
        parseJson(json);
    }

    /**
     * 根据模板创建广告卡片，不支持的模板返回 null
     * @param json
     * @param analyticName
     * @return
     */
    public static AdModel create(JSONObject json, String analyticName){
        // A JSON without a template key reads as 0, falls to the default branch, is logged and
        // yields no card.
        int template = json.optInt("template");
        switch (template) {
            case TemplateType.TEMPLATE_TS_IMG:
            case TemplateType.TEMPLATE_ST_IMG:
            case TemplateType.TEMPLATE_ONLY_IMG:
            case TemplateType.TEMPLATE_DISPLAY_IMG:
            case TemplateType.TEMPLATE_DISMISS:
            case TemplateType.TEMPLATE_GRID_AD:
                return new AdModel(json,analyticName);
            default:
                LogUtils.info("Advertisement","template = "+template + " is not support");
                return null;
        }
    }

    public interface TemplateType {
        public static final int TEMPLATE_TS_IMG = 3;
        public static final int TEMPLATE_ST_IMG = 4;
        public static final int TEMPLATE_ONLY_IMG = 5;
        public static final int TEMPLATE_DISPLAY_IMG = 31;
        public static final int TEMPLATE_DISMISS = 25;
        public static final int TEMPLATE_GRID_AD = 40;
    }

    /**
     * Negative counts, including the -1 default, give an empty string. Otherwise the count picks
     * the download_round_people plural as it stands, for example 9999 stays 9999.
     */
    public static String formatDownloadNum(long allDownloadNum) {
        Application app = Application.getInstance();
        Resources res = app.getResources();
        String language = Locale.getDefault().getLanguage();
        if (allDownloadNum < 0) {
            return "";
        }
        // Only when the default language is zh and the count is at least 10000 is it shown in
        // units of ten thousand, using integer division: 25000 gives n = 2 for the
        // in_ten_thousands plural, and 19999 gives 1.
        if (allDownloadNum >= 10000L && language.equals("zh")) {
            int n = (int) (allDownloadNum / 10000L);
            return res.getQuantityString(R.plurals.in_ten_thousands, n, n);
        } else {
            int n = (int) allDownloadNum;
            return res.getQuantityString(R.plurals.download_round_people, n, n);
        }
    }

     /**
     * 解析 extra 中的按钮文案、打开方式及按钮颜色
     * @param extra is a object of json
     */
    private void parseExtra(JSONObject extra) {
        // When extra is null the method returns before anything is reset, so the field defaults
        // stay in place, including useAppStore true and no style bits.
        if (extra == null) {
            return;
        }
        // parseButtonColors only ORs bits in, so the flags are cleared first; after that only
        // colors from this extra object count.
        styleFlags = 0;
        buttonText = extra.optString("button");
        buttonOpenText = extra.optString("buttonOpen");
        // openType defaults to 1 when the key is absent.
        openType = extra.optInt("openType", 1);
        useAppStore = extra.optBoolean("useAppStore", true);
        parseButtonColors(extra);
    }


    /**
     * Loads the first image URL into imageView1, with the large placeholder as the default
     * drawable.
     */
    private void bindBigImage(ViewHolder holder, Resources resources) {
        Drawable drawable = getBigDefaultDrawable(resources);
        ImageLoader.display(imgUrls[0], holder.imageView1, drawable);
    }


    /**
     * Picks the background by state in priority order: installed (open) first, then downloading,
     * then the normal download state. Each state uses a gradient built from its parsed colors only
     * when its style bit is set, and otherwise the shared ad_btn_shape resource. The downloading
     * gradient is given the same color for both of its color arguments.
     */
    private void updateButtonBackground(Button button, Context context,
            boolean isOpen, boolean isDownload) {
        Drawable drawable = null;
        Resources res = context.getResources();
        float radius = res.getDimension(R.dimen.invoice_ad_btn_radios);
        if (isOpen) {
            // if button open is installed
            if ((styleFlags & STYLE_FLAG_BTN_BG_OPEN_BITMASK) != 0) {
                drawable = DrawableUtils.createGradientDrawable(radius, btnBgOpenNormalColor,
                        btnBgOpenPressedColor);
            } else {
                drawable = res.getDrawable(R.drawable.ad_btn_shape);
            }
        }else if (isDownload) {
            if ((styleFlags & STYLE_FLAG_BTN_BG_DOWNLOADING_BITMASK) != 0) {
                drawable = DrawableUtils.createGradientDrawable(radius, btnBgDownloadingColor,
                        btnBgDownloadingColor);
            } else {
                drawable = res.getDrawable(R.drawable.ad_btn_shape);
            }
        } else if ((styleFlags & STYLE_FLAG_BTN_BG_NORMAL_BITMASK) != 0) {
            drawable = DrawableUtils.createGradientDrawable(radius, btnBgNormalColor,
                    btnBgPressedColor);
        } else {
            drawable = res.getDrawable(R.drawable.ad_btn_shape);
        }
        if (drawable != null) {
            button.setBackground(drawable);
        }
    }

    /**
     * A disabled button always gets ad_btn_text_color. An enabled button gets buttonOpenColor when
     * installed and buttonColor otherwise, each only when its style bit is set. Example: installed
     * and enabled with bit 1 << 4 clear gives the default color, even if buttonColor2 was parsed.
     */
    private void updateButtonTextColor(Button button, boolean enabled, boolean isInstalled,
            Resources res) {
        int defaultTextColor = res.getColor(R.color.ad_btn_text_color);
        int textColor = defaultTextColor;
        if (!enabled) {
            textColor = defaultTextColor;
        } else if (isInstalled) {
            if ((styleFlags & STYLE_FLAG_BTN_OPEN_COLOR_BITMASK) != 0) {
                textColor = buttonOpenColor; 
            } else {
                textColor = defaultTextColor;
            }
        } else {
            if ((styleFlags & STYLE_FLAG_BTN_COLOR_BITMASK) != 0) {
                textColor = buttonColor; 
            } else {
                textColor = defaultTextColor;
            }
        }
        button.setTextColor(textColor);
    }

    /**
     * The button is enabled only when the package is installed or buttonStatus falls into the
     * default branch. Every other status case leaves isDownload true, so the downloading
     * background is used. Example: status 2 with progress 45 shows "45%", disabled, on the
     * downloading background.
     */
    private void updateButtonText(Context context,  Button button,  boolean isRelative) {
        boolean isDownload = true;
        boolean enabled = false;
        PackageMonitor packageMonitor = PackageMonitor.getInstance(context);
        // The installed check runs on every bind, so the next bind after the package appears
        // switches the card to the open label.
        boolean installed = packageMonitor.isInstalled(packageName);
        Resources resources = context.getResources();
        if (installed) {
            if (TextUtils.isEmpty(buttonOpenText)) {
                button.setText(com.miui.optimizecenter.R.string.ad_button_open);
            } else {
                button.setText(buttonOpenText);
            }
            enabled = true;
            isDownload = false;
        } else {
            switch (buttonStatus) {
            case -1:
            case 1:
                button.setText(R.string.ad_button_progress);
                break;
            case 2:
            case 5:
                if (progress != -1) {
                    button.setText(progress + "%");
                } else {
                    button.setText(R.string.ad_button_progress);
                }
                break;
            case 10:
                button.setText(R.string.ad_button_download_update);
                break;
            case 3:
                button.setText(R.string.ad_button_install);
                break;
            default:
                if (TextUtils.isEmpty(buttonText)) {
                    button.setText(R.string.ad_button_download);
                } else {
                    button.setText(buttonText);
                }
                enabled = true;
                isDownload = false;
            }
        }
        // installed serves both as the open state for the background and as the installed state
        // for the text color; setEnabled is applied last.
        updateButtonBackground(button, context, installed, isDownload);
        updateButtonTextColor(button, enabled, installed, resources);
        button.setEnabled(enabled);
    }

    /**
     * The text shown here was formatted once in parseJson and is not recomputed on bind.
     */
    private void bindDownloadNum(ViewHolder holder) {
        if (allDownloadNum != -1) {
            holder.downloadCountView.setVisibility(View.VISIBLE);
            holder.downloadCountView.setText(downloadNumText);
        }else {
            holder.downloadCountView.setVisibility(View.GONE);
        } 
    }

    /**
     * Loads up to three images with the small placeholder. A null URL left by a short imgUrls
     * array is passed to the loader unchanged.
     */
    private void bindSmallImages(ViewHolder holder, Resources resources) {
        Drawable drawable = getSmallDefaultDrawable(resources);
        ImageLoader.display(imgUrls[0], holder.imageView1, drawable);
        ImageLoader.display(imgUrls[1], holder.imageView2, drawable);
        ImageLoader.display(imgUrls[2], holder.imageView3, drawable);
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }


    /**
     * 广告卡片的不感兴趣点击处理
     * */
    public void onDislikeClick(final View v) {
        // Local ads use the in-app popup. Other ads go through DislikeManager with this app's
        // package name and the ex string, and the card is removed only when the reported result is
        // positive.
        if (isLocal()) {
            showDislikePopup(v);
        } else {
            DislikeManager.showDislikeWindow(new DislikeManager.DislikeListener() {
                @Override
                public void onFinished(int result) {
                    if (result > 0) {
                        removeAd(v);
                    }
                }
                }, v.getContext().getPackageName(), getEx());
        }
    }

    /**
     * Measures the content first so its width is known before showing. The popup is then placed so
     * that its right edge meets the anchor's left edge and its top sits ad_dislike_popup_offset_y
     * pixels above the anchor's top. Example: an anchor at x 900 and a content width of 300 give x
     * 600.
     */
    @SuppressWarnings("deprecation")
    private void showDislikePopup(final View anchor) {
        Context context = anchor.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(com.miui.optimizecenter.R.layout.information_ad_dislike,
                null);
        Resources resources = anchor.getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        //1. 创建一个popupWindow 弹框
        final PopupWindow popup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        //2. 测量内容宽度，宽度不超过屏幕宽度
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth,
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(10,
                        View.MeasureSpec.AT_MOST));
        // A click anywhere on the content both dismisses the popup and removes this card.
        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                removeAd(anchor);
            }
        });

        int width = contentView.getMeasuredWidth();
        //3. 设置弹框属性
        popup.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform releases.
        popup.setBackgroundDrawable(new BitmapDrawable());
        //4.设置弹框的位置
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int offsetY = resources.getDimensionPixelOffset(R.dimen.ad_dislike_popup_offset_y);
        popup.showAtLocation(anchor,Gravity.NO_GRAVITY, location[0] - width, location[1]
                - offsetY);
    }

    /**
     * super.bindView runs first so that position holds this bind's index before the statistics
     * calls at the end. The view's tag must already hold the ViewHolder, and the casts to
     * AdImageView require each template's layout to use that widget for the view that receives
     * postAdEvent.
     */
    @Override
    public void bindView(int position, final View parent, Context context) {
        super.bindView(position,parent, context);
        final ViewHolder holder = (ViewHolder) parent.getTag();
        Resources resources = parent.getResources();
        // TS and ST bind identical fields and differ only in the layout getLayoutId picks. An
        // unknown template binds nothing but still records the show event below.
        switch(template) {
            case TemplateType.TEMPLATE_TS_IMG:
                holder.summaryView.setText(summary);
                holder.titleView.setText(source);
                bindBigImage(holder, resources);
                ((AdImageView) holder.imageView1).postAdEvent(position, this);
                break;
            case TemplateType.TEMPLATE_ST_IMG:
                holder.summaryView.setText(summary);
                holder.titleView.setText(source);
                bindBigImage(holder, resources);
                ((AdImageView) holder.imageView1).postAdEvent(position, this);
                break;
            case TemplateType.TEMPLATE_ONLY_IMG:
                holder.titleView.setText(getDisplayTitle());
                holder.summaryView.setText(summary);
                ImageLoader.displayImage(iconUrl, holder.iconView, ImageLoader.DEFAULT_OPTIONS,
                        R.drawable.loading_view_header);
                ((AdImageView) holder.iconView).postAdEvent(position, this);
                updateButtonText(context, holder.actionButton, true);
                break;
            case TemplateType.TEMPLATE_DISPLAY_IMG:
                holder.summaryView.setText(summary);
                holder.titleView.setText(getDisplayTitle());
                updateButtonText(context, holder.actionButton, true);
                bindSmallImages(holder, resources);
                ((AdImageView) holder.imageView1).postAdEvent(position, this);
                break;
            case TemplateType.TEMPLATE_DISMISS:
                holder.titleView.setText(getDisplayTitle());
                holder.summaryView.setText(summary);
                ImageLoader.displayImage(iconUrl, holder.iconView,
                        ImageLoader.DEFAULT_OPTIONS,
                        R.drawable.loading_view_header);
                bindBigImage(holder, resources);
                updateButtonText(context, holder.actionButton, true);
                // The button's ad id is rewritten only when it differs, so a view last bound to
                // another ad now carries this ad's id.
                if (holder.actionButton instanceof AdButton) {
                    AdButton adButton = (AdButton) holder.actionButton;
                    if (adButton.getmAdId() != getAdId()) {
                        adButton.setmAdId(getAdId());
                    }
                }
                ((AdImageView) holder.iconView).postAdEvent(position, this);
                break;
            case TemplateType.TEMPLATE_GRID_AD:
                holder.summaryView.setText(summary);
                bindSmallImages(holder, resources);
                holder.titleView.setText(source);
                bindDownloadNum(holder);
                // Gets both the source and the download text formatted at parse time, after
                // titleView and the count view are set above.
                NewsCard.bindTextWithIcon(holder.titleView, source, downloadNumText);
                ((AdImageView) holder.imageView1).postAdEvent(position, this);
                break;
            default:
                break;
        }
        // Tail tracking runs on every bind whenever the source4tail key was present. The show
        // statistic below is recorded on every bind, whatever the template.
        if (hasSource4Tail) {
            GameStatManager.getInstance().trackShowEvent(packageName, title, channel4Tail,
                    traceKv);
        }
        CleanMasterStatHelper.Information
                .sRecordOnAdShow(getStatCategory(), getTestKey(), position, String.valueOf(adId),
                        "ad", packageName);
    }

    @Override
    public ViewHolder createViewHolder(View v) {
        return super.createViewHolder(v);
    }

    /**
     * Posted to the anchor's message queue, so the removal runs after the current click or popup
     * handling has returned. The anchor's context must be an InformationBaseActivity, or the cast
     * fails.
     */
    protected void removeAd(View anchor) {
        anchor.post(new Runnable() {
            public void run() {
                InformationBaseActivity activity = (InformationBaseActivity) anchor.getContext();
                activity.removeModel(AdModel.this);
                Map<String, String> paramsMap = new HashMap();
                paramsMap.put("advId", String.valueOf(adId));
                paramsMap.put("position", String.valueOf(position));
                paramsMap.put("template", String.valueOf(template));
                CleanMasterStatHelper.Information.recordAdEvent("r_ad_dislike", AdModel.this);
            }
        });
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * optString gives an empty string for a missing key, so an absent appName falls back to title.
     */
    public String getDisplayTitle() {
         return TextUtils.isEmpty(appName) ? title : appName;
    }

    @Override
    public int getLayoutId() {
        // information_ad is used for templates outside the switch, which create does not produce.
        int id = R.layout.information_ad;
        switch(template){
            case TemplateType.TEMPLATE_DISPLAY_IMG:
                id =R.layout.information_ad_display;
                break;
            case TemplateType.TEMPLATE_DISMISS:
                id =R.layout.information_ad_dismiss;
                break;
            case TemplateType.TEMPLATE_TS_IMG:
                id = R.layout.information_ad_ts_img;
                break;
            case TemplateType.TEMPLATE_ST_IMG:
                id = R.layout.information_ad_st_img;
                break;
            case TemplateType.TEMPLATE_ONLY_IMG:
                id = R.layout.information_ad_icon;
                break;
            case TemplateType.TEMPLATE_GRID_AD:
                id = R.layout.information_grid_card_with_line;
                break;
            default:
                break;
        }
        return id;
    }

    public String getEx() {
        return ex;
    }


    public int getAdId() {
        return adId;
    }


    public String getPackageName2() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Missing keys read as 0, false or an empty string, except allDownloadNum and appRatingScore,
     * which default to -1, and triggerId, which defaults to "empty". dataId mirrors the numeric id
     * for BaseModel's getDataId. allDownloadNum must be read before downloadNumText is formatted
     * from it.
     */
    public void parseJson(JSONObject json) {
        adId = json.optInt("id");
        dataId = String.valueOf(adId);
       
        local = json.optBoolean("local");
        title = json.optString("title");
        appName = json.optString("appName");
        summary = json.optString("summary");
        source = json.optString("source");
        landingPageUrl = json.optString("landingPageUrl");

        appRef = json.optString("appRef");
        appClientId = json.optString("appClientId");
        appSignature = json.optString("appSignature");
        nonce = json.optString("nonce");
        appChannel = json.optString("appChannel");
        floatCardData = json.optString("floatCardData");

        template = json.optInt("template");
        allDownloadNum = json.optLong("allDownloadNum", -1L);
        appRatingScore = json.optInt("appRatingScore", -1);
        appSize = json.optLong("appSize");
        triggerId = json.optString("triggerId", "empty");


        downloadNumText = formatDownloadNum(allDownloadNum);

        iconUrl = json.optString("iconUrl");
        actionUrl = json.optString("actionUrl");
        deeplink = json.optString("deeplink");

        hasSource4Tail = json.has("source4tail");
        channel4Tail = json.optString("channel4Tail");
        traceKv = json.optString("traceKv");

        packageName = json.optString("packageName");
        ex = json.optString("ex");

        // parameters is optional; without it the auto flags stay false and appDownloadUrl stays
        // null.
        JSONObject object = json.optJSONObject("parameters");
        if (object != null) {
            autoDownload = object.optBoolean("autoDownload");
            autoActive = object.optBoolean("autoActive");
            appDownloadUrl = object.optString("appDownloadUrl");
        }

        JSONObject extra = json.optJSONObject("extra");
        parseExtra(extra);

        JSONArray imgUrlsArray = json.optJSONArray("imgUrls");
        if (imgUrlsArray != null) {
            int length = imgUrlsArray.length();
            // Copies at most the first three URLs and ignores any further entries.
            for (int i = 0; i < 3 && i < length; i++) {
                imgUrls[i] = imgUrlsArray.optString(i);
            }
        }

        targetType = json.optInt("targetType");
        // The monitor URL arrays stay null when the key is missing or the array is empty, rather
        // than becoming empty arrays.
        JSONArray jsonArray = json.optJSONArray("viewMonitorUrls");
        if (jsonArray != null && jsonArray.length() > 0) {
            viewMonitorUrls = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                viewMonitorUrls[i] = jsonArray.optString(i);
            }
        }
        jsonArray = json.optJSONArray("clickMonitorUrls");
        if (jsonArray != null && jsonArray.length() > 0) {
            clickMonitorUrls = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                clickMonitorUrls[i] = jsonArray.optString(i); 
            }
        }
    }

    public boolean isAutoActive() {
        return autoActive;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isUseAppStore() {
        return useAppStore;
    }

    /**
     * Routes by the clicked view's id to three cases: the dislike view, the action button (tracked
     * as a button click), and any other view (tracked as a layout click).
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.dislike: 
                onDislikeClick(view);
                break;
            case R.id.ad_button: 
                onAdClick(view.getContext(), true);
                break;
            default: 
                onAdClick(view.getContext(), false);
                break;
        }
    }

    /**
     * Both click statistics are recorded for every click, and the game tracking call also needs
     * the source4tail key. Only on international builds is this model registered with
     * AdInstallTracker and the landing page opened with the deeplink, landing URL and package
     * name; on other builds this method records statistics only.
     */
    protected void onAdClick(Context context,boolean isButton) {
        CleanMasterStatHelper.LocalAd.recordAdEvent(getStatCategory(), "CLICK", adId);
        CleanMasterStatHelper.Information
                .sRecordOnAdClick(getStatCategory(), getTestKey(), position, String.valueOf(adId),
                        "ad", packageName);
        if (hasSource4Tail) {
            if (isButton) {
                GameStatManager.getInstance().trackButtonClickEvent(packageName, title,
                        channel4Tail, traceKv);
            } else {
                GameStatManager.getInstance().trackLayoutClickEvent(packageName, title,
                        channel4Tail, traceKv);
            }
        }
        if (Build.IS_INTERNATIONAL_BUILD) {
            AdInstallTracker.getInstance(context).addModel(this);
            com.miui.optimizecenter.information.GlobalAdvUtils
                    .openLandingPage(context, deeplink, landingPageUrl, packageName); 
        }
    }

    /** The download status from AdInstallTracker; the button shows it at the next bind. */
    public void onDownloadProgress(int status) {
        buttonStatus = status;
    }

    /**
     * Pass -1 to make status 2 or 5 show the generic progress label instead of a percentage.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Each key is parsed on its own, and its style bit is set only after Color.parseColor
     * succeeds. A malformed string throws IllegalArgumentException, which is caught, so that part
     * keeps the default resource.
     */
    protected void parseButtonColors(JSONObject buttonStyle) {
        if (buttonStyle == null) {
            return;
        }
        String buttonColorStr = buttonStyle.optString("buttonColor2");
        if (!TextUtils.isEmpty(buttonColorStr)) {
            try {
                buttonColor = Color.parseColor(buttonColorStr);
                styleFlags |= STYLE_FLAG_BTN_COLOR_BITMASK;
            } catch (Exception e) {
                // 颜色格式无效时忽略
            }
        }
        String buttonColorOpenStr = buttonStyle.optString("buttonOpenColor2");
        if (!TextUtils.isEmpty(buttonColorOpenStr)) {
            try {
                buttonOpenColor = Color.parseColor(buttonColorOpenStr);
                styleFlags |= STYLE_FLAG_BTN_OPEN_COLOR_BITMASK;
            } catch (Exception e) {
                // 颜色格式无效时忽略
            }
        }
        String btnBgColorNormalStr = buttonStyle.optString("btnBgColorNormal2");
        String btnBgColorPressedStr = buttonStyle.optString("btnBgColorPressed2");
        // Background colors come in normal and pressed pairs. Both strings must be non-empty, and
        // the bit is set only after both parse.
        if (!TextUtils.isEmpty(btnBgColorNormalStr) && !TextUtils.isEmpty(btnBgColorPressedStr)) {
            try {
                btnBgNormalColor = Color.parseColor(btnBgColorNormalStr);
                btnBgPressedColor = Color.parseColor(btnBgColorPressedStr);
                styleFlags |= STYLE_FLAG_BTN_BG_NORMAL_BITMASK;
            } catch (Exception e) {
                // 颜色格式无效时忽略
            }
        }
        String btnBgColorDownloadingStr = buttonStyle.optString("btnBgColorDownloading2");
        if (!TextUtils.isEmpty(btnBgColorDownloadingStr)) {
            try {
                btnBgDownloadingColor = Color.parseColor(btnBgColorDownloadingStr);
                styleFlags |= STYLE_FLAG_BTN_BG_DOWNLOADING_BITMASK;
            } catch (Exception e) {
                // 颜色格式无效时忽略
            }
        }
        String btnBgColorOpenNStr = buttonStyle.optString("btnBgColorOpenN2");
        String btnBgColorOpenPStr = buttonStyle.optString("btnBgColorOpenP2");
        if (!TextUtils.isEmpty(btnBgColorOpenNStr) && !TextUtils.isEmpty(btnBgColorOpenPStr)) {
            try {
                btnBgOpenNormalColor = Color.parseColor(btnBgColorOpenNStr);
                btnBgOpenPressedColor = Color.parseColor(btnBgColorOpenPStr);
                styleFlags |= STYLE_FLAG_BTN_BG_OPEN_BITMASK;
            } catch (Exception e) {
                // 颜色格式无效时忽略
            } 
        }
    }
}
