/*
 * Turns a layout JSON object into a status and a flat list of card models in display order. parse
 * hands the top-level data array to addItems, which builds one model per entry. A section entry
 * goes to addSection, which adds the section's own cards and recurses into its list with itself as
 * the section. Nested entries are thus flattened into the same list.
 */
package com.miui.optimizecenter.information;

import com.miui.optimizecenter.information.model.ActivityCard;
import com.miui.optimizecenter.information.model.AdModel;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.BottomCard;
import com.miui.optimizecenter.information.model.FooterCard;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.miui.optimizecenter.information.model.NewsCard;
import com.miui.optimizecenter.information.model.PlaceholderCard;
import com.miui.optimizecenter.information.model.SectionCard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed info-flow layout: {"status": 1, "data": [{"type": "001", "data": {...}}, ...]}.
 * Status 1 means success. Each entry becomes one card model: "001" an ad slot (a network ad
 * placeholder or a local ad), "003" an activity card, "004" a news card, "005" a placeholder, and
 * rowType "card" a section with its own "list"; other types are skipped.
 */
public class InformationResult {
    private final int status;
    private final List<BaseModel> items = new ArrayList<>();

    private InformationResult(int status) {
        this.status = status;
    }

    public static InformationResult parse(JSONObject json, String category) {
        // A null object gives null, not an empty result.
        if (json == null) {
            return null;
        }
        // A missing status reads as -1, so isSuccess is false.
        InformationResult result = new InformationResult(json.optInt("status", -1));
        addItems(json.optJSONArray("data"), result.items, category, null);
        return result;
    }

    /**
     * Adds one card per entry. A section (rowType "card") of a supported template adds its footer,
     * its merged card, its own entries (except templates 5 and 1412) and last its bottom card; of
     * a bottom-template section's ads and news only the first perpage are listed.
     */
    private static void addItems(JSONArray data, List<BaseModel> items, String category, SectionCard section) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String type = item.optString("type");
            // Entries without a data object are still built, from an empty object.
            JSONObject inner = item.optJSONObject("data");
            if (inner == null) {
                inner = new JSONObject();
            }
            BaseModel model = null;
            switch (type) {
                case BaseModel.TYPE_ADVERTISEMENT:
                case BaseModel.TYPE_ADVERTISEMENT_TEST:
                    // A global ad is tried first. AdModel is built only when that returns null,
                    // and if both return null the entry is skipped.
                    model = GlobalAdBean.create(inner, category);
                    if (model == null) {
                        model = AdModel.create(inner, category);
                    }
                    break;
                case BaseModel.TYPE_ACTIVITY:
                    model = ActivityCard.create(inner, category);
                    break;
                case BaseModel.TYPE_NEWS:
                    model = new NewsCard(inner, category);
                    break;
                case BaseModel.TYPE_LINE:
                    model = new PlaceholderCard(category);
                    break;
                default:
                    // A section builds no model here; addSection writes its cards straight into
                    // items, and the loop then moves on because model stays null. An entry whose
                    // type matches a case above is never treated as a section, even with rowType
                    // card.
                    if ("card".equals(item.optString("rowType"))) {
                        addSection(new SectionCard(item, category), item, items, category);
                    }
                    break;
            }
            if (model == null) {
                continue;
            }
            // Overwrites the model's own type with the entry's string, so the test ad type stays
            // distinct from the normal one.
            model.setType(type);
            // Activity cards and entries outside a bottom-template section are always listed. The
            // count is read before section.addItem, so the current model is compared only against
            // items already in the section.
            if (section != null && section.isBottomTemplate() && !(model instanceof ActivityCard)) {
                if (section.getItemCount() < section.getPerPageValue()) {
                    items.add(model);
                }
                section.addItem(model);
            } else {
                items.add(model);
            }
        }
    }

    private static void addSection(SectionCard card, JSONObject item, List<BaseModel> items, String category) {
        int template = card.getTemplateValue();
        if (!SectionCard.isSupportedTemplate(template)) {
            return;
        }
        FooterCard footer = card.toFooterCard();
        if (footer != null) {
            items.add(footer);
        }
        BaseModel built = card.buildCard();
        if (built != null) {
            items.add(built);
        }
        // For these two templates the section's list entries are not added as rows; only the
        // footer, merged card and bottom card appear.
        if (template != SectionCard.TEMPLATE_3PIC_W3 && template != SectionCard.TEMPLATE_GROUP_ICON_3Row4Span) {
            addItems(item.optJSONArray("list"), items, category, card);
        }
        BottomCard bottom = card.toBottomCard();
        if (bottom != null) {
            items.add(bottom);
        }
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public List<BaseModel> getItems() {
        return items;
    }
}
