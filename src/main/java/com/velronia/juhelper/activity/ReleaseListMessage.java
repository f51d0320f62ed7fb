/*
 * Publish form: the user picks a category (music, movie or book), types a title and a reason, and
 * attaches up to four photos from the gallery or the camera. The operation button copies the text
 * into fields and starts a thread that calls ApiConnector.postReleaseList with title, reason, type
 * and the photo array. rHandler then reads the shared releaseList: on success it shows a toast,
 * sets PublicData.isIBDpubOK and finishes, otherwise it shows the returned error message. The
 * camera file path is saved in the instance state, so a shot that returns after the activity is
 * recreated is still found.
 */
package com.velronia.juhelper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.javabean.ReleaseList;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.LocalImageHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.io.File;

public class ReleaseListMessage extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        LocalImageHelper.Shootable
{
    private Button release;
    /**
     * Starts as music, but onCreate checks the movie button, which runs onCheckedChanged and sets
     * this to TYPE_RE_MOVIE before the user sees the form.
     */
    public int type = TYPE_RE_MUSIC;

    RadioGroup mRadioGroup;
    RadioButton radioBook, radioMovie, radioMusic;
    Button add_photobtn;
    EditText edit_title, edit_reason;
    public String title, reason;
    /**
     * The values 1, 2 and 3 are what postReleaseList receives as the category type.
     */
    public static final int TYPE_RE_MUSIC = 1;
    public static final int TYPE_RE_MOVIE = 2;
    public static final int TYPE_RE_BOOK = 3;
    /**
     * Created by onStartShoot, read by the camera branch of onActivityResult, and saved in
     * onSaveInstanceState under "photo_from_camera".
     */
    File mPhotoFromCamera;
    ReleaseList releaseList;
    /**
     * imgFiles and imgs are parallel four-slot arrays filled in order; img_index is the next free
     * slot (0 to 4), and unfilled slots stay null in the array that is sent.
     */
    File[] imgFiles = new File[4];
    int img_index = 0;
    ImageView imgs[] = new ImageView[4];

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar_list_release);
        super.getOperationButton().setVisibility(View.VISIBLE);
        UIHelper.showAlertText("亲，发布的信息要积极向上哦！", this);
        // The operation button from BaseActivity is made visible above and serves as the publish
        // button.
        release = getOperationButton();
        UseOnClickListener listener = new UseOnClickListener();
        release.setOnClickListener(listener);
        findViewId();
        add_photobtn.setOnClickListener(listener);
        mRadioGroup = (RadioGroup) findViewById(R.id.ar_radiogroup);
        // The listener is attached before check() runs, so the initial selection already sets
        // type, button colours and the title hint.
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.check(R.id.radiobtn_movie);
        // A shot that returns after the activity was recreated still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photo_from_camera") != null)
        {
            mPhotoFromCamera = new File(savedInstanceState.getString("photo_from_camera"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mPhotoFromCamera != null)
        {
            outState.putString("photo_from_camera", mPhotoFromCamera.getAbsolutePath());
        }
    }

    class UseOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {

            int id = v.getId();
            switch (id)
            {
            case R.id.btn_refresh:
                // Title and reason are captured on the UI thread at click time; the worker thread
                // reads these fields, not the EditTexts.
                title = edit_title.getText().toString();
                reason = edit_reason.getText().toString();
                UIHelper.showProgressDialog(ReleaseListMessage.this, "正在发布...");
                loadingData();
                break;
            case R.id.bt_ar_addp:
                uploadPhoto();
                break;
            }
        }
    }

    private void findViewId()
    {
        imgs[0] = (ImageView) findViewById(R.id.img_tm_img1);
        imgs[1] = (ImageView) findViewById(R.id.img_tm_img2);
        imgs[2] = (ImageView) findViewById(R.id.img_tm_img3);
        imgs[3] = (ImageView) findViewById(R.id.img_tm_img4);
        edit_title = (EditText) findViewById(R.id.edit_ar_name);
        edit_reason = (EditText) findViewById(R.id.edit_ar_reason);
        radioMovie = (RadioButton) findViewById(R.id.radiobtn_movie);
        radioMusic = (RadioButton) findViewById(R.id.radiobtn_music);
        radioBook = (RadioButton) findViewById(R.id.radiobtn_book);
        add_photobtn = (Button) findViewById(R.id.bt_ar_addp);
    }

    @Override
    protected String setupTitle()
    {
        return "发布";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Each case sets type, colours the chosen button ibd_blue and the other two white, and
        // changes the title hint to match the category.
        switch (checkedId)
        {
        case R.id.radiobtn_movie:
            type = TYPE_RE_MOVIE;
            radioMovie.setTextColor(getResources().getColor(R.color.ibd_blue));
            radioMusic.setTextColor(Color.WHITE);
            radioBook.setTextColor(Color.WHITE);
            edit_title.setHint("请输入电影名");
            break;
        case R.id.radiobtn_music:
            type = TYPE_RE_MUSIC;
            radioMusic.setTextColor(getResources().getColor(R.color.ibd_blue));
            radioMovie.setTextColor(Color.WHITE);
            radioBook.setTextColor(Color.WHITE);
            edit_title.setHint("请输入音乐名");
            break;
        case R.id.radiobtn_book:
            type = TYPE_RE_BOOK;
            radioBook.setTextColor(getResources().getColor(R.color.ibd_blue));
            radioMusic.setTextColor(Color.WHITE);
            radioMovie.setTextColor(Color.WHITE);
            edit_title.setHint("请输入图书名");
            break;
        }
    }

    /**
     * Created as a field, so it is bound to the main thread and can touch the UI; it ignores the
     * message contents and reads releaseList, which the worker sets before sending.
     */
    private Handler rHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            // On success finish() is called, the error branch below is skipped because isOK() is
            // true, and the progress dialog is still hidden.
            if (releaseList.isOK())
            {
                UIHelper.showToastText("已提交至审核区，请等待!");
                PublicData.isIBDpubOK = true;
                finish();
            }
            if (!releaseList.isOK())
            {
                UIHelper.showToastText(releaseList.getErrorMessage());
            }
            UIHelper.hideProgressDialog();
        }
    };

    public void loadingData()
    {
        new Thread()
        {
            public void run()
            {
                // The result is stored in the shared field before the message is sent, so rHandler
                // sees the finished result; imgFiles may hold nulls in unused slots.
                releaseList = ApiConnector.postReleaseList(ReleaseListMessage.this, title,
                        reason, type, imgFiles);
                MessageHelper.sendMessage(rHandler, releaseList.getErrorCode());
            }
        }.start();
    }

    public void uploadPhoto()
    {
        // onActivityResult treats request code 0 as a gallery pick and 1 as a camera shot.
        AlertDialog dialog = LocalImageHelper.getPhotoChooseDialog(this, 0, 1);
        dialog.show();
    }
    @Override
    public File onStartShoot()
    {
        // A unique .jpg name in the temp directory is kept in the field, so the camera branch and
        // the saved instance state can find the file later.
        mPhotoFromCamera = FileHelper.createFileWithUniqueName(CacheHelper.getTempFilePath(),
                ".jpg");
        return mPhotoFromCamera;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 最多只能保存imgs.length张图片
        if (resultCode == Activity.RESULT_OK && img_index < imgs.length)
        {
            switch (requestCode)
            {
            case 0:
                /*
                 * 图片来自于相册
                 */
                try
                {
                    // The gallery image is copied into a local temp file so the upload uses a
                    // File; a copy of zero length shows a toast and leaves img_index unchanged.
                    File file = FileHelper.createFileWithUniqueName(
                            CacheHelper.getTempFilePath(), ".jpg");
                    FileHelper.copyStreamFromUri(this, file, data.getData());
                    if (file.length() == 0)
                    {
                        Toast.makeText(this, "图片解析错误！可能源文件已删除", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    Drawable drawable = new BitmapDrawable(LocalImageHelper.getThumbnail(
                            file.getAbsolutePath(), 50, 100));
                    imgs[img_index].setBackgroundDrawable(drawable);
                    // The slot index only advances after the thumbnail has been set, so a failure
                    // above keeps the slot free for the next pick.
                    imgFiles[img_index++] = file;
                } catch (Exception e)
                {
                    Toast.makeText(this, "图片解析错误！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
            {
                /*
                 * 图片来自于相机
                 */
                Drawable drawable = new BitmapDrawable(LocalImageHelper.getThumbnail(
                        mPhotoFromCamera.getAbsolutePath(), 50, 100));
                // Uses the file made in onStartShoot; unlike the gallery branch, there is no
                // length check here.
                imgs[img_index].setBackgroundDrawable(drawable);
                imgFiles[img_index++] = mPhotoFromCamera;
                break;
            }
            }
        }
    }

}
