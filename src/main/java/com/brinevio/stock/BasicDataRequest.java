/*
 * Fetches basic stock info for one symbol over HTTP and hands it to the caller's callback. A
 * caller builds the request with a symbol and callback, then calls requestBasicData. The symbol is
 * sent as the "code" parameter. On success the JSON reply is parsed into a result whose data is
 * cached in gpInfo and passed on; a network error or missing data passes null instead.
 */
package com.brinevio.stock;

import com.sina.finance.net.NetTool;
import com.sina.finance.net.result.NetResultCallBack;
import com.sina.finance.net.utils.JSONUtil;
import com.brinevio.stock.callback.BasicResultCallBack;
import com.brinevio.stock.keyline.entity.BasicResult;
import com.brinevio.stock.keyline.entity.GPInfo;

import java.util.HashMap;

public class BasicDataRequest {
    BasicResultCallBack callBack = null;
    private String symbol = null;
    private GPInfo gpInfo = null;
    public BasicDataRequest(String symbol, BasicResultCallBack callBack){
        this.symbol = symbol;
        this.callBack = callBack;
    }

    public void requestBasicData(){
        final HashMap<String,String> params = new HashMap<String,String>();
        params.put("code",symbol);

        NetTool.get().url("http://stockdata.example/pubapi1/get_gp_info")
                .params(params).build().excute(new NetResultCallBack() {

            @Override
            public void doBefore(int requestCode) {
                super.doBefore(requestCode);
            }

            @Override
            public void doSuccess(int requestCode, Object data, boolean isCatch) {
                String jsonstr = (String)data;
                // A null reply string ends here without invoking the callback at all.
                if (jsonstr != null){
                    BasicResult result = JSONUtil.jsonToBean(jsonstr,BasicResult.class);
                    // A parse that yields null, or a result without data, is reported as null, as
                    // a network error is.
                    if (result != null && result.getData() != null){
                        gpInfo = result.getData();
                        callBack.callback(gpInfo);
                    }else{
                        callBack.callback(null);
                    }
                }
            }

            @Override
            public void doError(int requestCode, int errorCode) {
                // The error code is dropped, so callers cannot tell a failed request from an empty
                // reply.
                callBack.callback(null);
            }

            @Override
            public void doAfter(int requestCode) {
                super.doAfter(requestCode);
            }
        });
    }

}
