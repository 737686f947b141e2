/*
 * Turns a JSON response into a KlineResult of KeyLineItem rows. parse builds a Gson whose adapter
 * for cls is the inner KlineDeserializer. For each row it derives the previous close, rise and
 * fall flags, limit flags, amplitude and 5/10/20 averages. It then passes the finished list to
 * keylineRequest.doTechData. kLineTechParam is reset before each non-empty parse, so indicator
 * state is shared across calls.
 */
package com.brinevio.stock.keyline.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sina.finance.net.result.NetParser;
import com.brinevio.stock.config.Constants;
import com.brinevio.stock.keyline.KeylineRequest;
import com.brinevio.stock.keyline.entity.KLineTechParam;
import com.brinevio.stock.keyline.entity.KeyLineItem;
import com.brinevio.stock.keyline.entity.KlineResult;
import com.brinevio.stock.utils.CommonUtil;
import com.brinevio.stock.utils.DateUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class KlineDataParser extends NetParser {
	Class<?> cls =null;
	KLineTechParam kLineTechParam = null;
	KeylineRequest keylineRequest =null;
	public KlineDataParser(Class clas,KeylineRequest keylineRequest,KLineTechParam kLineTechParam) {
		super(clas);
		this.cls = clas;
		this.keylineRequest =keylineRequest;
		this.kLineTechParam = kLineTechParam;
	}
	
	/**
	 * Returns null when the text is malformed or the result cannot be cast to cls.
	 */
	@Override
	public Object parse(String data) {
		Object obj = null;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The deserializer is an inner instance, so each parse uses this parser's
            // keylineRequest and kLineTechParam.
            gsonBuilder.registerTypeAdapter(cls, new KlineDeserializer());
            Gson gson = gsonBuilder.create();
            obj = gson.fromJson(data, cls);
        } catch (Exception e) {

        }
        return obj;
	}

    
    public class KlineDeserializer implements JsonDeserializer<KlineResult> {

            @Override
            public KlineResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            	KlineResult result = new KlineResult();
            	ArrayList<KeyLineItem> list	=new ArrayList<KeyLineItem>();
                // A null element still yields a result, holding an empty list.
                if (json != null) {
                    try {

                        JsonObject jo= json.getAsJsonObject();
                        JsonArray data =jo.getAsJsonArray("data");
                        // A missing or empty data array skips the reset and doTechData and returns
                        // an empty list.
                        if(data!=null && data.size()>0){
                        	int len =data.size();
                        	JsonArray jmlist =null;
                        	KeyLineItem obj =null;
                        	// Zero marks that no earlier row has been read yet.
                        	float preClose=0;
                        	//重置所有技术指标
                        	kLineTechParam.resetTecnology();
                        	for(int i=0;i<len;++i){
                        		// Each row is an array of timestamp, open, high, low, close,
                        		// volume and an optional turnover.
                        		jmlist = data.get(i).getAsJsonArray();
                        		obj =new KeyLineItem();
                        		long date =jmlist.get(0).getAsLong();
                        		obj.date = DateUtil.unixTimestampToDate(date,"yyyy-MM-dd");
                        		obj.open =jmlist.get(1).getAsFloat();
                        		obj.high =jmlist.get(2).getAsFloat();
                        		obj.low = jmlist.get(3).getAsFloat();
                        		obj.close = jmlist.get(4).getAsFloat();
                        		long vol =jmlist.get(5).getAsLong();
                        		// Volume is divided by 100 and rounded, e.g. 12345 becomes 123.
                        		obj.vol =  Math.round(vol*1.f/100); //以百股为单位
                        		
                        		// On the first row, or after a zero close, the open stands in as
                        		// the previous close.
                        		if(preClose < Constants.EPSILON){
                        			obj.close_yestoday = obj.open;//第一笔的昨收开盘价相同
                        		}else{
                        			obj.close_yestoday = preClose;
                        		}
                        		preClose = obj.close;
                        		// A flat bar counts as falling only if it closed below the
                        		// previous close; otherwise close below open is a fall.
                        		if (obj.open ==obj.close) { //开盘收盘价相等
    								obj.isFall = obj.close < obj.close_yestoday;
    							}else{
    								obj.isFall = obj.open>obj.close;
    							}
                        		
                        		//一字板判断涨跌停
                        		if (obj.close ==obj.open && obj.high == obj.low) {
    								try {
    									if((obj.close - obj.close_yestoday)*100/obj.close_yestoday > 9.92){
    										obj.isFall = false;
    										obj.isRaiseStop =true;//涨停
    									}
    	                        		
    	                        		if((obj.close - obj.close_yestoday)*100/obj.close_yestoday < -9.92){
    	                        			obj.isFall = true;
    	                        			obj.isFallStop =true;//跌停
    	                        		}
									} catch (Exception e) {
									}
                        			
                        		}
                        		
                        		
                        		// A six-element row throws here, and turnover keeps its default.
                        		try {
                        			obj.turnover = jmlist.get(6).getAsFloat();//换手率
								} catch (Exception e) {
								}
                        		
                        		// Amplitude is a fraction, not a percent: high 11, low 10,
                        		// previous close 10 gives 0.1.
                        		try {
                        			//计算振幅
                            		obj.zhenfu = (obj.high - obj.low)/obj.close_yestoday;
								} catch (Exception e) {
								}
                        		
                        		// Added first so index i exists in list when the averages below
                        		// read the window ending at i.
                        		list.add(obj);
                        		//计算各均线
    							if(i >= 4){
                            		// Each average needs a full window, so avg5 starts at i = 4,
                            		// avg10 at 9 and avg20 at 19; earlier rows keep the default.
                            		obj.avg5 = CommonUtil.getSum(list, i-4, i) /5f;
                            	}
                            	if(i >= 9){
                            		obj.avg10 = CommonUtil.getSum(list, i-9, i) /10f;
                            	}
                            	if(i >= 19){
                            		obj.avg20 = CommonUtil.getSum(list, i-19, i) /20f;
                            	}
    							
                        	}
                        	
                        	// Runs only if every row parsed; an exception in any row skips it and
                        	// returns the rows built so far.
                        	keylineRequest.doTechData(list);

                        }
                        
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }

                result.setData(list);
                
                return result;
                
            }
        }
}
