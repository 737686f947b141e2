/*
 * Shows a searchable list of pubers, indexed by first letter, and opens a puber's page when a row
 * is tapped. initView first draws the list from a cached response in `sp` under "all_pubers", then
 * calls loadPubers to fetch a fresh list. Both paths go through filledData, which turns each Puber
 * into a SortModel with a sort letter, and then through a PinyinComparator sort. The full sorted
 * list is kept in SourceDateList. filterData narrows it by the search text and pushes the result
 * to the adapter. The side bar jumps to a letter's section, and item clicks read the puber id from
 * the adapter row.
 */
package com.ixletro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.R;
import com.ixletro.app.net.GetPubers;
import com.ixletro.app.net.Puber;
import com.ixletro.app.sort.CharacterParser;
import com.ixletro.app.sort.PinyinComparator;
import com.ixletro.app.sort.SideBar;
import com.ixletro.app.sort.SortAdapter;
import com.ixletro.app.sort.SortModel;
import com.ixletro.app.tools.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PubersActivity extends BaseActivity {
    private static final String TAG = "PubersActivity";

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;

	private EditText et_search;
	private TextView tvCancel;
	private ImageView ivDelete;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full sorted list that filterData filters. It is rebuilt from the cache in initView and again
     * after each non-empty network result.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Starts empty, so filledData yields an empty list when no cache exists or the cache fails to
     * parse.
     */
    List<Puber> pubers = new ArrayList<Puber>();
    /**
     * Null until the first successful load. The hash returned by GetPubers is kept here for the
     * next request.
     */
    private String puber_hash;
    @Override
    public void initView() {
        setContentView(R.layout.activity_pubers);
        et_search = (EditText)findViewById(R.id.et_search);
        et_search.addTextChangedListener(new MyWatcher());
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
		tvCancel=(TextView)findViewById(R.id.tv_cancel);
		ivDelete=(ImageView)findViewById(R.id.iv_delete);

        sideBar.setTextView(dialog);
		ivDelete.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null) {
                    int position = adapter.getPositionForSection(s
                            .charAt(0));
                    // -1 means no row has that sort letter, for example touching "Q" when no name
                    // maps to Q, so the list stays where it is.
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (pubers != null) {
                    Intent i = new Intent(PubersActivity.this, PuberActivity.class);
                    // The id comes from the adapter's current row, which follows the filtered and
                    // sorted list, not the order of pubers.
                    i.putExtra("id", ((SortModel) adapter.getItem(position)).getPuberId());
                    startActivity(i);

                }
            }
        });

        setTitle();
        try {
            // The cache must be a JSON object whose "data" value holds the puber array. If any
            // step throws, the error is logged and pubers keeps its empty list.
            String result = sp.getString("all_pubers", null);
            if (result != null) {
                JSONObject json = new JSONObject(result);
                String data = json.getString("data");
                Type listType = new TypeToken<ArrayList<Puber>>() {
                }.getType();
                Gson gson = new Gson();
                pubers = gson.fromJson(data, listType);
            }
        }catch (Exception e){
            LogUtil.e(TAG,e.toString());
        }

        // The cached or empty list is shown at once; loadPubers then replaces it when the request
        // succeeds.
        SourceDateList = filledData(pubers);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        loadPubers(puber_hash);
    }


    @Override
    public void setTitle() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
			case R.id.tv_cancel:
				this.finish();
				// finish() does not return early, so the keyboard is still hidden for the view
				// that has focus.
				if(getCurrentFocus()!=null){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.iv_delete:
				// Clearing the text fires MyWatcher, which restores the full list and hides this
				// icon.
				et_search.setText("");
				break;
			default:
				break;
        }
    }


    private void loadPubers(String hash) {
        // A failure is ignored, which leaves the cached list on screen.
        new GetPubers(PubersActivity.this, 0, 500,false,hash, new GetPubers.SuccessCallback() {
            @Override
            public void onSuccess(List<Puber> mPubers,String hash) {

                pubers = mPubers;
                puber_hash =hash;
                // pubers is replaced even when empty, but SourceDateList and the shown list are
                // rebuilt only for a non-empty result.
                if (pubers.size() > 0) {
                    SourceDateList = filledData(pubers);
                    Collections.sort(SourceDateList, pinyinComparator);
                    // Reapplies the current search text to the new data; this call is also what
                    // hands the refreshed list to the adapter.
                    filterData(et_search.getText().toString());
                }
            }
        }, new GetPubers.FailCallback() {
            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Maps each Puber to a SortModel. The sort letter is the uppercased first character of
     * getSelling(nick) if it is A–Z, otherwise "#". For example, "xiao" gives "X", "9a" gives "#",
     * and an empty result gives "#".
     */
    private List<SortModel> filledData(List<Puber> pubers) {
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < pubers.size(); i++) {
            SortModel sortModel = new SortModel();

            sortModel.setImgSrc(pubers.get(i).getHead_img());
            sortModel.setName(pubers.get(i).getNick());
            sortModel.setIntro(pubers.get(i).getIntro());
            sortModel.setPuberId(pubers.get(i).getId());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(pubers.get(i).getNick());
            // An empty conversion goes straight to "#", which avoids calling substring on an empty
            // string.
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }


    /**
     * With empty text, the adapter gets SourceDateList itself rather than a copy. Otherwise a row
     * is kept if its name contains the text or its getSelling result starts with it; for example,
     * "ab" matches a row whose converted name is "abc". Both tests are case-sensitive.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

	/**
	 * Only afterTextChanged acts. It reads the field's text, refilters on every edit, and shows
	 * the delete icon exactly when the text is non-empty.
	 */
	private class MyWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			//根据输入框输入值的改变来过滤搜索
			String s = et_search.getText().toString();
			filterData(s);
			if (s.length()>0){
				ivDelete.setVisibility(View.VISIBLE);
			}else{
				ivDelete.setVisibility(View.GONE);
			}

		}
	}
}
