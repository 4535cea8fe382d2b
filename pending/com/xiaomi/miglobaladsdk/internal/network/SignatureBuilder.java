/*
 * Produces a request signature by hashing one canonical string: "POST", then the two given strings
 * each ending in a newline, then the pairs as percent-encoded key=value joined by "&" in sorted
 * key order, then "&appSecret=" and the secret. Pairs that are null or have an empty key are
 * skipped.
 */
package com.xiaomi.miglobaladsdk.internal.network;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.internal.pair.StringPair;
import com.xiaomi.miglobaladsdk.internal.util.HashUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oauth.signpost.OAuth;

public final class SignatureBuilder {

  public static String buildSignature(String str, String str2, List<StringPair> list, String str3) {

    StringBuilder sb = new StringBuilder();
    StringBuilder sb2 = new StringBuilder();
    if (list != null) {
      sb.append("POST");
      sb.append("\n");
      sb.append(str);
      sb.append("\n");
      sb.append(str2);
      sb.append("\n");
      HashMap hashMap = new HashMap();
      List arrayList = new ArrayList();
      for (StringPair stringPair : list) {
        if (stringPair != null && !TextUtils.isEmpty(stringPair.getKey())) {
          String key = stringPair.getKey();
          // A repeated key is listed once, but the map keeps overwriting it, so the last pair's
          // value is the one signed.
          if (!hashMap.containsKey(key)) {
            arrayList.add(key);
          }
          hashMap.put(key, stringPair);
        }
      }
      Collections.sort(arrayList);
      Iterator it = arrayList.iterator();
      while (it.hasNext()) {
        String str4 = (String) it.next();
        if (sb2.length() > 0) {
          sb2.append("&");
        }
        sb2.append(OAuth.percentEncode(str4));
        sb2.append("=");
        sb2.append(OAuth.percentEncode(((StringPair) hashMap.get(str4)).getValue()));
      }
    }
    // With a null list both builders start empty, so only "&appSecret=" plus the secret is hashed,
    // and the secret is appended without percent-encoding.
    return HashUtils.hash(sb.append(sb2.append("&appSecret=").append(str3).toString()).toString());
  }
}
