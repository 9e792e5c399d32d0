package com.dalrevex.base.advertising;

import com.dalrevex.base.utils.MetaData;
import com.dalrevex.open.interfaces.CnApiImpl;

/**
 * The channel's ids, from the app's meta-data: 20001 aid (UNION_AID), 20002 oid (UNION_OID), 20003
 * channel id (UNION_CHANNEL_ID); "" when the app gives none.
 */
public class ChannelInfo {

    public static String get(int key) {
        String name = key == 20001 ? "UNION_AID" : key == 20002 ? "UNION_OID" : "UNION_CHANNEL_ID";
        String value = MetaData.getInstance(CnApiImpl.getApplication()).getValue(name);
        return value == null ? "" : value;
    }
}
