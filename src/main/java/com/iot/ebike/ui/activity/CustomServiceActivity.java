/*
 * Builds a customer-service report from one of three error types, free-text remarks and photos
 * shown in four slots, then sends it to the server. The imagePath list drives the slots: tapping a
 * filled slot deletes its photo, and tapping the next slot opens the image picker. On submit, each
 * photo is uploaded in its own OkHttp request, and every callback posts to UploadHandler, which
 * re-enters report() on the main thread for the next photo. Once uploadUrl holds one entry per
 * photo, doRealReport sends the type, the remarks and the URLs. Removing a photo or a failed
 * upload clears that progress.
 */
package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonParseException;
import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.request.APIConstant;
import com.iot.ebike.request.model.UploadImageResult;
import com.iot.ebike.request.param.ParamUrl;
import com.iot.ebike.request.param.Report;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.iot.ebike.ui.uitl.ToolbarHelper;
import com.iot.ebike.util.GsonUtil;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CustomServiceActivity extends BaseActivity {

    public static void start(Activity context){
        Intent intent = new Intent(context, CustomServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * These are the type codes sent in the Report; selectErrorType stays -1 until one is tapped,
     * and report() rejects -1.
     */
    private static final int ERROR_TYPE_RENT = 1;
    private static final int ERROR_TYPE_BIKE = 2;
    private static final int ERROR_TYPE_OTHER = 3;

    @BindView(R.id.rent_error) TextView rentError;
    @BindView(R.id.bike_error) TextView bikeError;
    @BindView(R.id.other_error) TextView otherError;
    @BindView(R.id.remarks) EditText remarks;
    /**
     * The id order maps list index i to imagePath index i, which reloadImage relies on.
     */
    @BindViews({R.id.photo_0, R.id.photo_1, R.id.photo_2, R.id.photo_3})
    List<ImageView> photoImageViews;

    private int selectErrorType = -1;
    /**
     * Local file paths of the chosen photos, in slot order.
     */
    private List<String> imagePath;
    private OkHttpClient mOkHttpClient;
    /**
     * Created together with mOkHttpClient on the first upload.
     */
    private UploadHandler handler;
    /**
     * Index of the next photo to upload, and uploadUrl holds the results so far. Both are cleared
     * by resetUpload after a failed upload or a removed photo.
     */
    private int uploadIndex;
    private List<ParamUrl> uploadUrl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = new ArrayList<>(4);
        uploadUrl = new ArrayList<>();
    }

    @Override
    protected int layout() {
        return R.layout.custom_service_activity;
    }

    @Override
    protected void setupToolBar(@NonNull View toolbar) {
        ToolbarHelper.backToolBar(this, toolbar);
        ToolbarHelper.centerTitle(toolbar, R.string.custom_service);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rent_error)
    protected void rentClick(){
        setErrorType(ERROR_TYPE_RENT);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.bike_error)
    protected void bikeClick(){
        setErrorType(ERROR_TYPE_BIKE);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.other_error)
    protected void otherClick(){
        setErrorType(ERROR_TYPE_OTHER);
    }

    /**
     * Only the view matching the chosen type stays selected; choosing the same type again changes
     * nothing.
     */
    private void setErrorType(int errorType){
        this.selectErrorType = errorType;
        rentError.setSelected(selectErrorType == ERROR_TYPE_RENT);
        bikeError.setSelected(selectErrorType == ERROR_TYPE_BIKE);
        otherError.setSelected(selectErrorType == ERROR_TYPE_OTHER);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.photo_0)
    protected void photo1(){
        selectImageOrDelete(0);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.photo_1)
    protected void photo2(){
        selectImageOrDelete(1);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.photo_2)
    protected void photo3(){
        selectImageOrDelete(2);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.photo_3)
    protected void photo4(){
        selectImageOrDelete(3);
    }

    private void selectImageOrDelete(int index){
        // An index inside the list means the slot holds a photo. Removing it shifts later paths
        // down, so URLs already uploaded no longer line up with paths, and resetUpload must
        // follow.
        if (imagePath.size() - 1 >= index){
            imagePath.remove(index);
            resetUpload();
            reloadImage();
        }else{
            // Otherwise opens the picker with 4 - index, for example 2 when slot 2 is tapped; the
            // picked paths arrive in onActivityResult.
            ImageSelectorActivity.start(this, 4 - index, 1, true, true, false);
        }
    }

    private void reloadImage(){
        // Example with 2 photos: slots 0 and 1 load photos, slot 2 shows the add icon and slot 3
        // is hidden; with 4 photos no slot shows the add icon.
        for (int i = 0 ; i < photoImageViews.size(); i ++){
            ImageView imageView = photoImageViews.get(i);
            if (i < imagePath.size()){
                Glide.with(this)
                        .load(imagePath.get(i))
                        .into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }else if (i == imagePath.size()){
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_add_photo);
            }else{
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves directly only when both the remarks and the photo list are empty; otherwise
        // it asks before discarding the feedback.
        if (TextUtils.isEmpty(remarks.getText()) && imagePath.size() == 0){
            super.onBackPressed();
        }else{
            showExitConfirmDialog();
        }

    }

    private void showExitConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_exit);
        builder.setMessage(R.string.confirm_give_up_feedback);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            // Confirming calls finish directly rather than super.onBackPressed.
            finish();
        });
        builder.create().show();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            if (requestCode == ImageSelectorActivity.REQUEST_IMAGE){
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.EXTRA_RESULT);
                // New paths are appended after the existing ones and uploadUrl is left as is, so
                // only the new photos still need uploading.
                imagePath.addAll(images);
                reloadImage();
            }
        }
    }

    @OnClick(R.id.report)
    protected void report(){
        // Checks run in order: a type must be chosen first, then at least one of photos or remarks
        // must be present.
        if (selectErrorType == -1){
            ToastUtils.showShortToast(R.string.please_select_report_error_type);
        }else if (EmptyUtils.isEmpty(imagePath) && TextUtils.isEmpty(remarks.getText())){
            ToastUtils.showShortToast(R.string.please_input_valid_report_content);
        }else{
            // UploadHandler calls report() again after each upload, so this dialog call and the
            // checks above run again for every photo.
            DialogMaker.showBlockLoadingDialog(this, R.string.reporting);
            // Upload the remaining images one at a time, then send the report
            if (imagePath.size() != uploadUrl.size()){
                // Example with 3 photos: index 0 uploads, and each finish bumps uploadIndex and
                // calls report() again for 1, then 2. When uploadUrl reaches 3 the sizes match and
                // doRealReport runs. With no photos both sizes are 0, so the report goes straight
                // out.
                uploadImage(uploadIndex);
            }else{
                doRealReport();
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.phone_number)
    protected void callServicePhone(){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Uri data = Uri.parse("tel:" + getString(R.string.custom_service_phone));
        intent.setData(data);
        startActivity(intent);
    }

    private void doRealReport(){
        Report report = new Report();
        report.setType(selectErrorType);
        report.setContent(remarks.getText().toString());
        // The collected URLs go to the server as one JSON array string.
        report.setUrl(GsonUtil.gson().toJson(uploadUrl));
        request().dispersive().report(report)
                .doOnTerminate(DialogMaker::dismissProgressDialog)
                .subscribe(this::success, this::fail);
    }

    /**
     * A failed report leaves uploadUrl as is, so submitting again skips the uploads and goes
     * straight to doRealReport.
     */
    private void fail(Throwable throwable) {
        ToastUtils.showShortToast(R.string.report_fail);
    }

    private void success(Boolean ok){
        ToastUtils.showShortToast(R.string.report_success);
        finish();
    }

    private static final int MSG_UPLOAD_NEXT = 0;
    private static final int MSG_UPLOAD_FINISH = 1;
    private static final int MSG_UPLOAD_FAIL = 2;

    /**
     * Called whenever the uploaded URLs may no longer match imagePath, so the next submit uploads
     * every photo from index 0.
     */
    private void resetUpload(){
        uploadUrl.clear();
        uploadIndex = 0;
    }

    private void uploadImage(final int index){
        // An index past the end does nothing.
        if (index < imagePath.size()){
            if (mOkHttpClient==null){
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                mOkHttpClient = builder.readTimeout(10, TimeUnit.SECONDS)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
                // A no-argument Handler binds to the calling thread's looper; uploadImage is
                // reached from report(), which runs on the main thread, so messages are handled
                // there.
                handler = new UploadHandler();

            }

            String path = imagePath.get(index);
            File file = new File(path);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // Sends the file at the path as a single form part named "file", with the file name
            // "file".
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", "file", fileBody);
            Request request =new Request.Builder()
                    .url(APIConstant.getUploadUrl())
                    .post(builder.build())
                    .build();
            Call call = mOkHttpClient.newCall(request);
            // OkHttp runs these callbacks on its own worker threads, so they only post messages
            // and leave UI work to the handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(MSG_UPLOAD_FAIL);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    UploadImageResult uploadImageResult = null;
                    try {
                        uploadImageResult = GsonUtil.gson().fromJson(response.body().string(), UploadImageResult.class);
                    } catch (IOException | JsonParseException e) {
                        // Handled below as a failed upload.
                    }
                    // An error status, an unreadable body or no URL fails the upload.
                    if (!response.isSuccessful() || uploadImageResult == null
                            || TextUtils.isEmpty(uploadImageResult.getOri_url())) {
                        handler.sendEmptyMessage(MSG_UPLOAD_FAIL);
                        return;
                    }
                    ParamUrl url = new ParamUrl();
                    url.setUrl(uploadImageResult.getOri_url());
                    // URLs are appended in upload order, which matches imagePath order because
                    // only one upload runs at a time.
                    uploadUrl.add(url);
                    handler.sendEmptyMessage(MSG_UPLOAD_FINISH);
                }
            });

        }
    }

    private class UploadHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPLOAD_NEXT:
                    uploadIndex++;
                    CustomServiceActivity.this.uploadImage(uploadIndex);
                    break;

                case MSG_UPLOAD_FAIL:
                    // A failure clears progress so the next submit uploads every photo again, and
                    // it closes the dialog that report() opened.
                    resetUpload();
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showShortToast(R.string.report_fail);
                    break;

                case MSG_UPLOAD_FINISH:
                    // Moves to the next photo and runs report() again, which either uploads that
                    // photo or, once every photo has a URL, sends the report.
                    uploadIndex++;
                    CustomServiceActivity.this.report();
                    break;
            }
        }
    }


}
