package com.miui.optimizecenter.information;

import com.miui.optimizecenter.information.model.AdModel;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.GlobalAdBean;
import com.miui.optimizecenter.information.model.NewsCard;
import com.miui.optimizecenter.information.model.PlaceholderCard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed info-flow layout: {"status": 1, "data": [{"type": "001", "data": {...}}, ...]}.
 * Status 1 means success. Each entry becomes one card model: "001" an ad slot (a network ad
 * placeholder or a local ad), "004" a news card, "005" a placeholder; other types are skipped.
 */
public class InformationResult {
    private final int status;
    private final List<BaseModel> items = new ArrayList<>();

    private InformationResult(int status) {
        this.status = status;
    }

    public static InformationResult parse(JSONObject json, String category) {
        if (json == null) {
            return null;
        }
        InformationResult result = new InformationResult(json.optInt("status", -1));
        JSONArray data = json.optJSONArray("data");
        if (data == null) {
            return result;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String type = item.optString("type");
            JSONObject inner = item.optJSONObject("data");
            if (inner == null) {
                inner = new JSONObject();
            }
            BaseModel model = null;
            switch (type) {
                case BaseModel.TYPE_ADVERTISEMENT:
                case BaseModel.TYPE_ADVERTISEMENT_TEST:
                    model = GlobalAdBean.create(inner, category);
                    if (model == null) {
                        model = AdModel.create(inner, category);
                    }
                    break;
                case BaseModel.TYPE_NEWS:
                    model = new NewsCard(inner, category);
                    break;
                case BaseModel.TYPE_LINE:
                    model = new PlaceholderCard(category);
                    break;
                default:
                    break;
            }
            if (model != null) {
                model.setType(type);
                result.items.add(model);
            }
        }
        return result;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public List<BaseModel> getItems() {
        return items;
    }
}
