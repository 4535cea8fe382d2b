/*
 * Counts occurrences per key: add starts a new key at one and increments it after that, and
 * getCount gives zero for absent keys.
 */
package com.miui.zeus.utils;

import java.util.HashMap;
import java.util.Iterator;

public class HashIntMap<K> extends HashMap<K, Integer> {

    public void add(K k) {
        if ( get(k)==null )
            put(k, 1);
        else
           put(k, get(k)+1);
    }

    public int getCount(K k){
        return get(k)==null ? 0 : get(k);
    }

    public Iterator<K> iterator(){
        return keySet().iterator();
    }
}
