/*
 * Shows the subjects of one category as a list, taking them from a per-category JSON file. On
 * startup, if the network is up, it posts category_id and user_id and saves the response to that
 * file, then parses the file whether the download succeeded or failed; offline it parses whatever
 * file is already there. The parsed subjects replace the list and the adapter is refreshed.
 * Tapping a subject opens CourseListActivity with type 8 and that subject's id.
 */
package com.callerix.cloudclassroom_zjxy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zjxy.MyApplication;
import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_zjxy.bean.RecommendSubjectBean;
import com.callerix.cloudclassroom_zjxy.bean.Recommend_Category;
import com.callerix.cloudclassroom_zjxy.bean.Subject;
import com.callerix.cloudclassroom_zjxy.tools.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendSubjectActivity extends BaseActivity
{

    private ListView         listView;
    private SubjectListAdapter adapter;
    private List<Subject>     mSubjects = new ArrayList<Subject>();
    private String           category_id;
    private String           jsonPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_subject);
        String titleName = getIntent().getStringExtra("name");
        category_id = getIntent().getStringExtra("category_id");// 分类id
        // Each category keeps its own cached file, so it can be reread offline; category_id "12"
        // gives "<dir>/12_recommend_subject_more.json", and a missing extra gives a "null_" prefix
        // by Java string concatenation.
        jsonPath = MyApplication.getUserJsonDir() + "/" + category_id+"_recommend_subject_more.json";
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title.setText(titleName);
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // The list passed here only supplies the first, empty content; getFileJson later points
        // mSubjects at a new list and hands that to adapter.refresh.
        adapter = new SubjectListAdapter(ctx, mSubjects);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // The tapped subject is read from the adapter rather than from mSubjects.
                Subject subject = (Subject) adapter.getItem(position);
                Intent mIntent = new Intent(ctx, CourseListActivity.class);
                mIntent.putExtra("type", 8);
                mIntent.putExtra("subject_id", subject.getId());
                mIntent.putExtra("name", "课程列表");
                ctx.startActivity(mIntent);
            }
        });
        // Online, the file is refreshed first and parsed in the callback; offline, the last saved
        // file is parsed right away.
        if (netWorkUtil.isNetworkAvailable())
        {
            showDialog();
            downloadMore();
        }
        else
        {
            getFileJson(jsonPath);
        }
    }

    // 取得更多
    public void downloadMore()
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("category_id", category_id);
        params.addBodyParameter("user_id", user_id);
        // The response body is written to jsonPath, and both callbacks read that same path, so a
        // failed download falls back to the copy left by an earlier run.
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
                "http://training.example/tm/device/recommend!subject.do", jsonPath, params,
                new RequestCallBack<File>()
                {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo)
                    {
                        getFileJson(jsonPath);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        getFileJson(jsonPath);
                    }
                });
    }

    public void getFileJson(String jsonPath)
    {
        // Closing the dialog first covers every path, including the offline one where it was never
        // shown.
        dismissDialog();
        String json = FileUtil.ReadTxtFile(jsonPath);
        // Unreadable or non-JSON content leaves mSubjects as it was.
        if (json != null&&FileUtil.isJson(json))
        {
            Gson gson = new Gson();
            RecommendSubjectBean recommendBean = gson.fromJson(json,
                    RecommendSubjectBean.class);
            // Any status other than 1 also keeps the current list.
            if (recommendBean.getStatus() == 1)
            {
                Recommend_Category category = recommendBean.getCategory();
                mSubjects = category.getSubject();
            }
        }
        // Refresh runs on every path, so the list still redraws when nothing was parsed.
        adapter.refresh(mSubjects);
    }

}
