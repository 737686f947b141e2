/*
 * Turns one minute-data reply body into a list of MinutesBean, one per element of the data array
 * and in the same order. Optional fields are copied only when they are present and not JSON null.
 * Any exception while parsing, such as malformed JSON or a row that is not an object, makes the
 * whole reply yield null rather than a partial list.
 */
package com.brinevio.stock.minute.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.finance.net.result.NetParser;
import com.brinevio.stock.minute.entity.MinutesBean;

import java.util.ArrayList;

/**
 * Reads the minute reply of pubapi1/get_gp_minute:
 * {"code":1,"data":[{"time":"09:30","timesecond":1700000000,"cjprice":10.01,"cjnum":12,"avprice":10.00}, ...]},
 * earliest first (timesecond and avprice may be left out).
 * Gives an ArrayList of MinutesBean (empty when data is missing), or null when the body is not such JSON.
 */
public class MinuteDataParser extends NetParser {

    public MinuteDataParser() {
        super(MinutesBean.class);
    }

    @Override
    public Object parse(String response) {
        try {
            JsonObject jo = JsonParser.parseString(response).getAsJsonObject();
            ArrayList<MinutesBean> list = new ArrayList<MinutesBean>();
            JsonElement data = jo.get("data");
            // A missing or non-array data field is not an error: the caller gets an empty list, so
            // null stays reserved for unparsable bodies.
            if (data == null || !data.isJsonArray()) {
                return list;
            }
            JsonArray rows = data.getAsJsonArray();
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                MinutesBean mb = new MinutesBean();
                // time is read without a presence check, so a row lacking it throws and ends in
                // the catch below.
                mb.time = row.get("time").getAsString();
                // Fields skipped by these checks keep whatever default MinutesBean gives them.
                if (row.has("timesecond") && !row.get("timesecond").isJsonNull()) {
                    mb.timesecond = row.get("timesecond").getAsLong();
                }
                if (row.has("cjprice") && !row.get("cjprice").isJsonNull()) {
                    mb.cjprice = row.get("cjprice").getAsFloat();
                }
                if (row.has("cjnum") && !row.get("cjnum").isJsonNull()) {
                    mb.cjnum = row.get("cjnum").getAsInt();
                }
                if (row.has("avprice") && !row.get("avprice").isJsonNull()) {
                    mb.avprice = row.get("avprice").getAsFloat();
                }
                list.add(mb);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
