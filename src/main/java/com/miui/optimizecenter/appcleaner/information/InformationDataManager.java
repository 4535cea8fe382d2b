/*
 * Keeps the feed models for the cleaner's information screen in one shared list. getData returns
 * that list as it is, or builds a default set of function cards when it is empty. loadData starts
 * a LoadTask on a pool thread. The task first parses the JSON stored in preferences and publishes
 * it, then parses the string that QueryStringBuilder.build returns for the request parameters. It
 * stores that string when it parses, or clears the stored copy and publishes an empty list when
 * nothing parses. Each publish replaces the shared list in onProgressUpdate. Parsing turns typed
 * JSON items into function, ad, activity, news and section cards, recursing into section lists.
 */
package com.miui.optimizecenter.appcleaner.information;

import app.device.AdStateChecker;
import app.device.DeviceInfoHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.util.DeviceUtils2;
import app.util.QueryStringBuilder;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.ActivityChecker;
import com.miui.optimizecenter.information.model.ActivityCard;
import com.miui.optimizecenter.information.model.AdModel;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.BottomCard;
import com.miui.optimizecenter.information.model.FooterCard;
import com.miui.optimizecenter.information.model.MultiItemCard;
import com.miui.optimizecenter.information.model.NewsCard;
import com.miui.optimizecenter.information.model.SectionCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDataManager {
   /**
    * Same value as the preferences file name used as a literal in doInBackground, so the two must
    * stay equal.
    */
   public static final String DATA_LOCAL_CACHE_FILE_NAME = "wq_information_data";
   private static final String LANDING_PAGE_URL_TYPE_KEY = "landingPageUrlType";
   private static final String LANDING_PAGE_URL_TYPE_VALUE = "market";
   /**
    * Created on the first getInstance call and kept for the life of the process.
    */
   private static InformationDataManager instance;
   /**
    * Written only by LoadTask.onProgressUpdate; while it is empty, getData falls back to
    * getDefault.
    */
   private List<BaseModel> mCaches = new ArrayList<>();

   public static InformationDataManager getInstance() {
      if(instance == null) {
         instance = new InformationDataManager();
      }

      return instance;
   }

   public List<BaseModel> getData(String category) {
      // Returns the shared list itself, so callers see later replacements made by
      // onProgressUpdate.
      return this.mCaches.size() == 0 ? this.getDefault(category) : this.mCaches;
   }

   /**
    * Builds a header card (template 7, function 47, feed title string), then one slot per default
    * function card. An available default is cloned. An unavailable one is replaced by the first
    * available card taken from the front of the backups list, and backups removed along the way
    * are used up. For example, defaults [A unavailable, B] and backups [X unavailable, Y] give
    * header, Y, B. If the backups run out, the slot is left out.
    */
   public List<BaseModel> getDefault(String category) {
      ArrayList<MultiItemCard> defaults = ActivityChecker.getDefaultFunctions(category);
      ArrayList<MultiItemCard> backups = ActivityChecker.getBackupFunctions(category);
      List<BaseModel> result = new ArrayList<>();
      MultiItemCard header = new MultiItemCard(category);
      header.setTemplate(7);
      header.setFunctionId(47);
      header.setTitle(Application.getInstance().getResources().getString(R.string.feed_group_card_title));
      result.add(header);

      for(MultiItemCard card : defaults) {
         if(ActivityChecker.isFunctionAvailable(card.getFunctionId())) {
            result.add(card.clone());
         } else {
            // replace an unavailable default with the next available backup
            while(backups.size() > 0) {
               MultiItemCard backup = backups.remove(0);
               if(ActivityChecker.isFunctionAvailable(backup.getFunctionId())) {
                  result.add(backup.clone());
                  break;
               }
            }
         }
      }

      return result;
   }

   /**
    * Uses the application context so the task does not hold the caller. Each call starts a new
    * task on the thread pool, so loads can overlap.
    */
   public void loadData(Context context, String category) {
      (new InformationDataManager.LoadTask(context.getApplicationContext(), category)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
   }

   /**
    * Parses the feed on a pool thread and hands model lists to onProgressUpdate, which writes the
    * outer class's mCaches.
    */
   private class LoadTask extends AsyncTask<Void, List<BaseModel>, Void> {
      public static final String PARAM_CHANNEL = "channel";
      public static final String PARAM_INIT = "init";
      private static final String PARAM_SETTING = "setting";
      public static final long POST_ID1 = 123L;
      public static final long POST_ID2 = 456L;
      private static final String SP_KEY_INIT_SUCCESS = "init_success";
      /**
       * type, dataVersion, layoutId and testKey are overwritten by each paraseData call. layoutId
       * becomes the ads' extra text, and testKey is set on models placed in bottom-template
       * sections.
       */
      String dataVersion;
      String layoutId;
      private String mCategory;
      private SharedPreferences mSharedPreference;
      String testKey;
      String type;
      private Context context;
      private String TAG = "LoadTask";
      /**
       * Read from preferences only after the cached JSON has been parsed, so during that first
       * parse it is still false.
       */
      private boolean initSuccess = false;
      private boolean isFirstLoadAd = true;

      public LoadTask(Context context, String category) {
         this.context = context;
         this.mCategory = category;
      }

      /**
       * Adds each item of type "003" that ActivityCard.create accepts as a sub item of parent; a
       * null parent makes the call add nothing.
       */
      private void addActivityChirlden(JSONArray array, ActivityCard parent) throws JSONException {
         int length = array.length();

         for(int i = 0; i < length; ++i) {
            JSONObject item = array.getJSONObject(i);
            String itemType = item.optString("type");
            JSONObject data = item.optJSONObject("data");
            if("003".equals(itemType)) {
               ActivityCard child = ActivityCard.create(data, this.mCategory);
               if(parent != null && child != null) {
                  parent.addSubItem(child);
               }
            }
         }

      }

      /**
       * Turns each item into models appended to list in JSON order. "002" gives a function card,
       * "001" and "0010" give ads, "003" an activity card, "004" a news card, and any other item
       * with rowType "card" gives a section. A section is handled recursively, passing its own
       * title and the section itself. Items matching none of these are dropped.
       */
      private void addItem(JSONArray array, List<BaseModel> list, ArrayList<JSONObject> functions, Set<String> functionIds, String title, SectionCard section) throws JSONException {
         int length = array.length();
         String itemTitle = title;

         for(int i = 0; i < length; ++i) {
            JSONObject item = array.getJSONObject(i);
            String itemType = item.optString("type");
            JSONObject data = item.optJSONObject("data");
            if("002".equals(itemType)) {
               // If MultiItemCard.create gives null, getRecommend may put an unused function from
               // the pool in its place.
               MultiItemCard recommend = this.getRecommend(MultiItemCard.create(data, this.mCategory), functions, functionIds);
               if(recommend != null) {
                  list.add(recommend);
               }
            } else if(!"001".equals(itemType) && !"0010".equals(itemType)) {
               if("003".equals(itemType)) {
                  ActivityCard activityCard = ActivityCard.create(data, this.mCategory);
                  if(activityCard != null) {
                     list.add(activityCard);
                  }
               } else if("004".equals(itemType)) {
                  NewsCard newsCard = new NewsCard(data, this.mCategory);
                  // The first empty title is replaced by the default news title string, which then
                  // also serves the later news items in this array.
                  if(TextUtils.isEmpty(itemTitle)) {
                     itemTitle = Application.getInstance().getString(R.string.information_news_default_title);
                  }

                  newsCard.setAppUrl(itemTitle);
                  this.addModel(list, section, newsCard);
               } else if("card".equals(item.optString("rowType"))) {
                  SectionCard card = new SectionCard(item, this.mCategory);
                  int template = card.getTemplateValue();
                  // An unsupported template drops the section and all its children.
                  if(SectionCard.isSupportedTemplate(template)) {
                     // The list order for a section is footer, built card, children, then bottom
                     // card.
                     if(card.shouldShow()) {
                        FooterCard footer = card.toFooterCard();
                        if(footer != null) {
                           list.add(footer);
                        }
                     }

                     BaseModel built = card.buildCard();
                     if(built != null) {
                        list.add(built);
                     }

                     // Children of templates 5 and 1412 are not added to the flat list; other
                     // sections add their "list" array beneath them.
                     if(template != 5 && template != 1412) {
                        this.addItem(item.optJSONArray("list"), list, functions, functionIds, item.optString("title"), card);
                     }

                     if(card.isBottomTemplate()) {
                        BottomCard bottom = card.toBottomCard();
                        if(bottom != null) {
                           list.add(bottom);
                        }
                     }
                  }
               }
            } else {
               // Null ads are skipped; the rest carry the current layoutId.
               AdModel adModel = AdModel.create(data, this.mCategory);
               if(adModel != null) {
                  adModel.setExtraText(this.layoutId);
               }

               if(adModel != null) {
                  this.addModel(list, section, adModel);
               }
            }
         }

      }

      /**
       * Without a section, the model is appended directly. In a bottom-template section, every
       * model is added to the section and given testKey, but it goes into the flat list only while
       * getItemCount is below getPerPageValue.
       */
      private void addModel(List<BaseModel> list, SectionCard section, BaseModel model) {
         if(section == null) {
            list.add(model);
         } else {
            if(section.isBottomTemplate()) {
               if(section.getItemCount() < section.getPerPageValue()) {
                  list.add(model);
               }

               section.addItem(model);
               model.setTestKey(this.testKey);
            } else {
               list.add(model);
            }

            // News cards inside a section record the section's item id as their record key.
            if(model instanceof NewsCard) {
               ((NewsCard)model).setRecordKey(section.getItemIdValue());
            }
         }

      }

      /**
       * Returns null when the "data" array is empty. On a JSONException it returns the list built
       * so far, which may be empty but is never null, so the caller still treats it as a success.
       */
      private List<BaseModel> paraseData(String json) {
         ArrayList<BaseModel> list = null;

         try {
            list = new ArrayList<>();
            JSONObject root = new JSONObject(json);
            // A status of 1 stores init_success, so later loads stop sending init=1.
            if(root.optInt("status") == 1 && !this.initSuccess) {
               this.mSharedPreference.edit().putBoolean("init_success", true).commit();
            }

            this.type = root.optString("type");
            this.dataVersion = root.optString("dataVersion");
            this.layoutId = root.optString("layoutId");
            this.testKey = root.optString("tn");
            JSONArray data = root.getJSONArray("data");
            int length = data.length();
            if(length == 0) {
               return null;
            }

            // functions is the pool of recommendable function objects. functionIds holds the ids
            // already used by top-level "002" items, so nested "002" items are not counted.
            JSONArray functionArray = root.optJSONArray("functions");
            ArrayList<JSONObject> functions = new ArrayList<>(0);
            Set<String> functionIds = new HashSet<>(0);
            if(functionArray != null) {
               for(int i = 0; i < functionArray.length(); ++i) {
                  functions.add(functionArray.getJSONObject(i));
               }

               // collect function ids already placed in the data so they are not recommended twice
               for(int i = 0; i < length; ++i) {
                  JSONObject item = data.getJSONObject(i);
                  String itemType = item.optString("type");
                  JSONObject itemData = item.optJSONObject("data");
                  if("002".equals(itemType) && itemData != null) {
                     functionIds.add(itemData.optString("functionId"));
                  }
               }
            }

            this.addItem(data, list, functions, functionIds, (String)null, (SectionCard)null);
         } catch (JSONException e) {
            Log.e(this.TAG, "paraseData error", e);
         }

         return list;
      }

      /**
       * For a non-null card, it removes the first pool entry with the same id, compared as
       * strings, so that function is not offered again, and returns the card. For a null card, it
       * pops entries from the front until one has an id not in functionIds and can be created. For
       * example, pool [10, 20, 30], with top-level ids {20}: the card 20 removes 20, and a broken
       * item then pops 10 and returns its card. Returns null once the pool is empty.
       */
      public MultiItemCard getRecommend(MultiItemCard card, ArrayList<JSONObject> functions, Set<String> functionIds) {
         if(card != null) {
            JSONObject matched = null;
            for(JSONObject function : functions) {
               if(function.optString("functionId").equals(String.valueOf(card.getFunctionId()))) {
                  matched = function;
                  break;
               }
            }

            if(matched != null) {
               functions.remove(matched);
            }

            return card;
         } else {
            while(functions.size() > 0) {
               JSONObject function = functions.remove(0);
               if(!functionIds.contains(function.optString("functionId"))) {
                  MultiItemCard recommend = MultiItemCard.create(function, this.mCategory);
                  if(recommend != null) {
                     return recommend;
                  }
               }
            }

            return null;
         }
      }

      @Override
      protected Void doInBackground(Void... voids) {
         // Mode 0 is Context.MODE_PRIVATE; the "data" key holds the last stored JSON.
         this.mSharedPreference = this.context.getSharedPreferences("wq_information_data", 0);
         String cached = this.mSharedPreference.getString("data", "");
         List<BaseModel> models;
         // Cached models are published first, so the screen has content before the fresh result is
         // in.
         if(!TextUtils.isEmpty(cached)) {
            models = this.paraseData(cached);
            if(models != null) {
               this.publishProgress(new List[]{models});
            }
         } else {
            models = null;
         }

         // Read here, after the cached parse, so the request sends init=1 until a response with
         // status 1 has been parsed.
         this.initSuccess = this.mSharedPreference.getBoolean("init_success", false);
         HashMap params = new HashMap();
         if(!this.initSuccess) {
            params.put("init", "1");
         }

         params.put("channel", "01-17");
         params.put("deviceId", DeviceUtils2.getDeviceId(this.context));
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
         boolean adStateEnabled = AdStateChecker.isEnabled(this.context);
         boolean settingEnabled = preferences.getBoolean(this.context.getString(R.string.pref_key_auto_privacy), false);
         boolean recommendEnabled = preferences.getBoolean(this.context.getString(R.string.pref_key_result_recommend), true);
         // A setting of 2 takes precedence: the ad state is on and result recommendations are off.
         // Otherwise 1 is sent when the auto privacy preference is on, and with neither, no
         // setting key is sent.
         if(adStateEnabled && !recommendEnabled) {
            params.put("setting", "2");
         } else if(settingEnabled) {
            params.put("setting", "1");
         }

         if(!Build.IS_INTERNATIONAL_BUILD) {
            params.put("landingPageUrlType", "market");
         }

         // If this is empty, models still holds the cached parse, if any.
         String response = QueryStringBuilder.build(params, DeviceInfoHelper.getDeviceInfo(this.context));
         if(!TextUtils.isEmpty(response)) {
            models = this.paraseData(response);
         }

         // If the response parsed, it is published and stored. If the response was empty, the
         // cached models are published again and nothing is written. A non-empty response whose
         // data array is empty sets models to null, which clears a cache that parsed.
         if(models != null) {
            this.publishProgress(new List[]{models});
            if(!TextUtils.isEmpty(response)) {
               this.mSharedPreference.edit().putString("data", response).commit();
            }
         } else {
            // The empty list clears mCaches, so getData falls back to getDefault.
            this.publishProgress(new List[]{new ArrayList()});
            this.mSharedPreference.edit().putString("data", "").commit();
         }

         return null;
      }

      @Override
      protected void onProgressUpdate(List<BaseModel>... lists) {
         super.onProgressUpdate(lists);
         // Runs on the main thread after each publishProgress, replacing the whole shared list; an
         // empty list leaves it cleared.
         InformationDataManager.this.mCaches.clear();
         if(lists != null && lists.length > 0 && lists[0].size() > 0) {
            InformationDataManager.this.mCaches.addAll(lists[0]);
         }

      }
   }
}
