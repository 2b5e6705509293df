/*
 * Uploads images and videos to an OSS bucket through one process-wide instance. init must run
 * first: it creates the Handler, a credentials provider built from the token, and the OSS client;
 * without it, uploadFile reports failure at once. Images go through compressAndUpload, which
 * compresses them, then prepareAndUpload, which checks size and suffix and builds the object key,
 * then uploadFile. uploadVideo goes straight to uploadFile. Progress and results are posted to the
 * Handler before they reach listeners. Avatar uploads also pass the public URL to
 * AccountMgr.uploadPortrait, and uploadImages chains single-file uploads to send a list in order.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ld.sdk.account.imagecompress.CompressionPredicate;
import com.ld.sdk.account.imagecompress.Luban;
import com.ld.sdk.account.imagecompress.MyOSSAuthCredentialsProvider;
import com.ld.sdk.account.imagecompress.OnCompressListener;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageUploader {

    /**
     * Created lazily under the class lock. With a single instance, the fields below are shared by
     * all callers.
     */
    private static ImageUploader sInstance;
    private OSS oss;

    private Handler mainHandler;
    /**
     * Holds only the latest upload's handle; each uploadFile overwrites it.
     */
    private OSSAsyncTask task;
    private Context context;
    private String userAgent;

    private String token;

    public static synchronized ImageUploader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageUploader();
        }
        return sInstance;
    }

    public void init(Context context, String token) {
        // A no-argument Handler binds to the calling thread's Looper, so init needs a thread with
        // a Looper, and all callbacks later run on that thread. Calling init again replaces the
        // token and the client.
        this.mainHandler = new Handler();

        this.token = token;
        this.context = context;
        // Credentials are fetched from the policy URL using the token passed here.
        MyOSSAuthCredentialsProvider credentialProvider = new MyOSSAuthCredentialsProvider(ApiConfig.getInstance().getOssPolicyUrl(), token);
        ClientConfiguration conf = new ClientConfiguration();
        // 5 s connect and socket timeouts, at most 10 concurrent requests and 2 retries after a
        // failure.
        conf.setConnectionTimeout(5 * 1000); // 连接超时
        conf.setSocketTimeout(5 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        conf.setHttpDnsEnable(false);
        oss = new OSSClient(context, ApiConfig.getInstance().getOssEndpoint(), credentialProvider, conf);
    }

    /**
     * Puts the file into bucket "ldstore" under uploadPath as the object key. The listener gets
     * state 1 with the public URL (public base URL plus key) or state 0 with a message.
     */
    private void uploadFile(final String filePath, String uploadPath, String scene, final OSSProgressCallback<PutObjectRequest> progressCallback,
                            final UploadImageListener listener) {
        if (oss == null) {
            listener.callBack(0, "图片库未初始化");
            return;
        }
        PutObjectRequest put = new PutObjectRequest("ldstore", uploadPath, filePath);
        final ObjectMetadata metadata = new ObjectMetadata();
        if (scene == "feedback_video_image") {
            String suffix = Utils.getFileSuffix(filePath);
            // An unlisted video suffix reports state 0 and returns before any request is sent.
            switch (suffix) {
                case ".mp4":
                    metadata.setContentType("video/mp4");
                    break;
                case ".avi":
                    metadata.setContentType("video/x-msvideo");
                    break;
                case ".wmv":
                    metadata.setContentType("video/x-ms-wmv");
                    break;
                case ".3gp":
                    metadata.setContentType("video/3gpp");
                    break;
                default:
                    listener.callBack(0, "不支持该视频格式");
                    return;
            }
        } else
            metadata.setContentType("application/octet-stream");
        // Every upload carries the User-Agent built by getUserAgent.
        metadata.setHeader("User-Agent", getUserAgent());
        put.setMetadata(metadata);
        // Each progress event is re-posted through mainHandler, so progressCallback runs on init's
        // thread. A null progressCallback is allowed.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                reportProgress(request, currentSize, totalSize);
            }

            public void reportProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressCallback != null) {
                            progressCallback.onProgress(request, currentSize, totalSize);
                        }
                    }
                });
            }
        });
        // The call is asynchronous: this method returns before success or failure arrives.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                handleFailure(request, clientException, serviceException);
            }

            public void handleSuccess(final PutObjectRequest request, final PutObjectResult result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = ApiConfig.getInstance().getOssPublicUrl() + request.getObjectKey();
                        // For avatars the listener gets the state and message of the portrait
                        // update instead of the URL.
                        if (scene.equals("avatar_image")) {
                            AccountMgr.getInstance().uploadPortrait(url, new RequestListener() {
                                @Override
                                public void callback(int state, String msg) {
                                    listener.callBack(state, msg);
                                }
                            });
                        } else {
                            listener.callBack(1, url);
                        }
                    }
                });
            }

            public void handleFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("FileUpload", "onFailure " + clientException.getMessage());
                            listener.callBack(0, "上传失败，网络异常 " + clientException.getMessage());
                        }
                    });
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.callBack(0, "上传失败，" + serviceException.getRawMessage() + "，错误码 " + serviceException.getErrorCode());
                        }
                    });
                }
            }
        });
    }

    /**
     * 内容中图片上传
     */
    public void uploadArticleImage(String filePath, String scene, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener listener) {
        // Scene and directory decide the key form and size limit in prepareAndUpload.
        compressAndUpload(filePath, scene, "appimg/article/", progressCallback, listener);
    }

    /**
     * 头像上传
     */
    public void uploadAvatar(String filePath, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener listener) {
        // Avatars are limited to 500K after compression.
        compressAndUpload(filePath, "avatar_image", "appimg/avatar/", progressCallback, listener);
    }

    /**
     * 意见反馈图片上传
     */
    public void uploadFeedbackImage(String filePath, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener listener) {
        // Feedback images are limited to 1MB after compression.
        compressAndUpload(filePath, "feedback_image", "appimg/feedback/", progressCallback, listener);
    }

    /**
     * 意见反馈视频上传
     */
    public void uploadVideo(String filePath, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener listener) {
        // Videos skip compression and the size check. The key is
        // appimg/video/<time>_<uuid><suffix>.
        String suffix = Utils.getFileSuffix(filePath);
        String path = "appimg/video/" + Utils.getDateTimeFromMillisecond() + "_" + UUID.randomUUID() + suffix;
        uploadFile(filePath, path, "feedback_video_image", progressCallback, listener);
    }

    /**
     * Files upload one at a time; the next one starts only from the previous one's callback. The
     * first failure is reported with a null list and stops the batch. On full success the URLs
     * arrive in list order. A null or empty list reports state 0.
     */
    public void uploadImages(final List<String> file_paths, final String scene, final String dir,
                             final OSSProgressCallback<PutObjectRequest> progressCallback,
                             final UploadImageListListener listener) {
        if (file_paths == null || file_paths.size() == 0) {
            listener.callBack(0, "列表为空", null);
            return;
        }
        final List<String> file_uris = new ArrayList<>();
        UploadImageListener itemListener = new UploadImageListener() {
            private int index; // 每批各自计数，同时进行的多批上传互不影响

            @Override
            public void callBack(int state, String msg) {
                // index counts finished files and is also the position of the next one. With 3
                // paths, successes take it to 1, 2, then 3 == size, which reports all 3 URLs.
                index++;
                if (state == 1) {
                    file_uris.add(msg);
                } else if (listener != null) {
                    listener.callBack(state, msg, null);
                    return;
                }
                if (index == file_paths.size()) {
                    if (listener != null) {
                        listener.callBack(1, "上传成功", file_uris);
                        return;
                    }
                }
                // Passing this keeps the same counter and URL list for the next file.
                compressAndUpload(file_paths.get(index), scene, dir, progressCallback, this);
            }
        };
        compressAndUpload(file_paths.get(0), scene, dir, progressCallback, itemListener);
    }

    private void prepareAndUpload(String file_path, String scene, String dir, final OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener listener) {
        //判断文件大小
        long fileSize = Utils.getFileSizeByPath(file_path);
        // A size of 0 is treated as failure to read the file.
        if (fileSize == 0L) {
            listener.callBack(0, "获取文件大小失败");
            return;
        }
        // 500 * 1024 = 512000 bytes for avatars; article and feedback allow 1024 * 1024 = 1048576.
        // Other directories have no limit. Sizes are those of the compressed file.
        if (fileSize > 500 * 1024 && dir.equals("appimg/avatar/")) {
            listener.callBack(0, "图片大小不能超过500K");
            return;
        }
        if (fileSize > 1024 * 1024 && (dir.equals("appimg/article/") || dir.equals("appimg/feedback/"))) {
            listener.callBack(0, "图片大小不能超过1MB");
            return;
        }
        //获取后缀名
        String suffix = Utils.getFileSuffix(file_path);
        if (suffix.equals("")) {
            listener.callBack(0, "获取图片后缀失败");
            return;
        }
        String path;
        // Avatar and feedback keys are dir + time_uuid + suffix. Others also prefix the scene,
        // e.g. "appimg/article/<scene>_<time>_<uuid>.png".
        if (scene.equals("avatar_image") || scene.equals("feedback_image"))
            path = dir + Utils.getDateTimeFromMillisecond() + "_" + UUID.randomUUID() + suffix;
        else path = dir + scene + "_" + Utils.getDateTimeFromMillisecond() + "_" + UUID.randomUUID() + suffix;
        uploadFile(file_path, path, scene, progressCallback, listener);
    }

    private void compressAndUpload(String file_path, final String scene, final String dir, final OSSProgressCallback<PutObjectRequest> progressCallback,
                                   final UploadImageListener listener) {
        // Output defaults to the source file's folder and is moved to the external cache dir when
        // one is available.
        String save_path = new File(file_path).getParent();
        try {
            if (this.context != null && this.context.getExternalCacheDir() != null)
                save_path = this.context.getExternalCacheDir().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Luban.with(this.context)
                .load(file_path)
                .ignoreBy(100)
                .setTargetDir(save_path)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        prepareAndUpload(file.getPath(), scene, dir, progressCallback, listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error reports state 0 and nothing is uploaded.
                        listener.callBack(0, "压缩图片失败");
                    }
                }).launch();
    }

    private String getUserAgent() {
        // Built once and then cached. When the http.agent property is null, a fixed browser-style
        // string is used.
        if (this.userAgent == null || this.userAgent.equals("")) {
            StringBuilder sb = new StringBuilder();
            String agent = System.getProperty("http.agent");
            if (agent == null) {
                this.userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; oppo r9tm Build/LYZ28N) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/39.0.0.0 Safari/537.36";
                return this.userAgent;
            }
            for (int i = 0, length = agent.length(); i < length; i++) {
                char c = agent.charAt(i);
                if (c <= 0x1f || c >= 0x7f) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            this.userAgent = sb.toString();
            // When Utils.isChinese reports true, a second fixed string replaces the built value.
            if (Utils.isChinese(this.userAgent))
                this.userAgent = "Dalvik/2.1.0 (Linux; U; Android 5.1.1; xiaomi 6 Build/LMY48Z)";
        }
        return this.userAgent;
    }
}
