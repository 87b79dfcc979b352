/*
 * Installs a watch face by preparing a local skin folder, writing an info XML and fetching a
 * thumbnail and a binary whose copies land at caller-supplied content URIs. installWatchface
 * stores the caller's callback in the shared listener field, clears and recreates the folder,
 * writes the bundled infos resource to the info URI, then starts the thumbnail download through
 * ImageDownloader and the binary download through okdownload. Each finished download is copied to
 * its URI by copyFileToUri. Errors from the downloads and copies go to reportError, while only the
 * binary download's successful end calls reportSuccess. listener and completedCount are single
 * fields on the singleton, so a later install call replaces the callback that earlier pending
 * downloads report to.
 */
package com.m4.watchfaces.miband4.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.callback.LoadCallback;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.network.ImageDownloader;
import com.m4.watchfaces.miband4.utils.storage.FileNameResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WatchfaceInstaller {

    /**
     * Created lazily by getInstance under the class lock.
     */
    @Nullable
    private static volatile WatchfaceInstaller instance = null;
    /**
     * The skin folder's name, used as the last path segment of the local skin folder, and through
     * AppConfig.buildFileUrl the base name of every downloaded file.
     */
    public static final String folderName = -1723748586 + "";

    /**
     * Created once and reused by every updateInfoXml call on this singleton.
     */
    private final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    private final TransformerFactory transformerFactory = TransformerFactory.newInstance();

    /**
     * Number of binary downloads that ended COMPLETED since the last report; installWatchface,
     * binary download errors, copy errors and each success report set it back to 0.
     */
    private int completedCount = 0;

    /**
     * Callback of the most recent installWatchface call, shared by all pending downloads;
     * reportError and reportSuccess skip it while null.
     */
    private LoadCallback<Boolean> listener = null;
    private com.liulishuo.okdownload.DownloadContext.Builder downloadTask = null;
    /**
     * Downloads the url into startDir and copies the finished file to uriInfo.
     */
    @SuppressWarnings("all")
    private void startDownload(@NonNull final Context context,
                               @NonNull final String url,
                               @NonNull final Uri uriInfo,
                               @NonNull final String fileName,
                               @NonNull final String startDir) {

        // With a null context or uri, or an empty url, no download starts and the listener is not
        // called, so the caller never hears about the binary.
        if(context != null && uriInfo != null && StringUtils.getInstance().hasText(url)) {
            File parent = new File(startDir);

            com.liulishuo.okdownload.DownloadTask.Builder watchCtx = new com.liulishuo.okdownload.DownloadTask.Builder(url, parent);
            // One connection, the given file name inside startDir, and passIfAlreadyCompleted
            // false so a finished file of the same name is fetched again rather than skipped.
            watchCtx.setConnectionCount(1);
            watchCtx.setFilename(fileName);
            watchCtx.setPassIfAlreadyCompleted(false);
            com.liulishuo.okdownload.DownloadTask watchTask = watchCtx.build();

            // The single task is placed in a DownloadContext so that startOnParallel can run it
            // with the listener below.
            com.liulishuo.okdownload.DownloadContext.Builder ctxBuilder = new com.liulishuo.okdownload.DownloadContext.QueueSet()
                    .commit();
            ctxBuilder.bindSetTask(watchTask);
            downloadTask = ctxBuilder;

            // start the download and report its end to the listener
            ctxBuilder.build().startOnParallel(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
                // The connection, block and progress callbacks are left empty; only taskEnd
                // affects the result.
                @Override
                public void infoReady(@NonNull com.liulishuo.okdownload.DownloadTask task,
                              @NonNull com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info,
                              boolean fromBreakpoint,
                              @NonNull com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                }

                @Override
                public void connectStart(@NonNull com.liulishuo.okdownload.DownloadTask task,
                              int blockIndex,
                              @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(@NonNull com.liulishuo.okdownload.DownloadTask task,
                              int blockIndex,
                              int responseCode,
                              @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void blockEnd(@NonNull com.liulishuo.okdownload.DownloadTask task,
                              int blockIndex,
                              @NonNull com.liulishuo.okdownload.core.breakpoint.BlockInfo info,
                              @NonNull com.liulishuo.okdownload.SpeedCalculator cause) {

                }

                @Override
                public void progress(@NonNull com.liulishuo.okdownload.DownloadTask task,
                              long increaseBytes,
                              @NonNull com.liulishuo.okdownload.SpeedCalculator cause) {

                }

                @Override
                public void progressBlock(@NonNull com.liulishuo.okdownload.DownloadTask task,
                              int blockIndex,
                              long contentLength,
                              @NonNull com.liulishuo.okdownload.SpeedCalculator cause) {

                }

                @Override
                public void taskStart(@NonNull com.liulishuo.okdownload.DownloadTask task) {

                }

                @Override
                public void taskEnd(@NonNull com.liulishuo.okdownload.DownloadTask task,
                              @NonNull com.liulishuo.okdownload.core.cause.EndCause cause,
                              @Nullable Exception realCause,
                              @NonNull com.liulishuo.okdownload.SpeedCalculator model) {

                    // Every end cause is logged before the branches below.
                    CrashLogger.getInstance().log("cause: " + cause.name());

                    if(cause == com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                        if (task.getFile() != null) {
                            completedCount = completedCount + 1;

                            // The copy runs synchronously, so a copy failure reaches the listener
                            // through onError and resets the count before the check below.
                            copyDownloadedFile(context, uriInfo, task.getFile());

                            // The threshold is 1, so each COMPLETED end whose copy succeeded
                            // reports success and then resets the count.
                            if (completedCount >= 1) {
                                reportSuccess();
                                completedCount = 0;
                            }
                        } else {
                            // A completed task with no file is an error, and completedCount is
                            // left as it was.
                            String msg = "Write file null !";
                            reportError(msg);
                        }
                    }
                    else {
                        // Any other end cause is an error; without an exception its name is told.
                        String msg = "Error download:" + (realCause != null ? realCause.getMessage() : cause.name());
                        reportError(msg);
                        // Reset after reporting, so a later COMPLETED end counts again from 0.
                        completedCount = 0;
                    }
                }
            });
        }
    }

    /**
     * Deletes children depth first, then the file itself, and returns false at the first child
     * that fails, leaving the remaining entries in place; for a path that does not exist, delete
     * returns false.
     */
    private boolean deleteRecursively(@NonNull final File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if(children != null) {
                for (String child : children) {
                    boolean success = deleteRecursively(new File(file, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            else {
                // File.list returns null when a directory cannot be read; that counts as failure,
                // and the directory itself is not deleted.
                return false;
            }
        }
        return file.delete();
    }

    private WatchfaceInstaller() {
    }

    @NonNull
    public static synchronized WatchfaceInstaller getInstance() {
        if (instance == null) {
            synchronized (WatchfaceInstaller.class) {
                if (instance == null) {
                    instance = new WatchfaceInstaller();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the bundled infos resource, with the current time stamp and the app name, to fileTargetApp.
     */
    @SuppressWarnings("all")
    private void updateInfoXml(@NonNull final Context context,
                               @NonNull final Uri fileTargetApp) {
        if(fileTargetApp != null) {
            if(context != null && documentBuilderFactory != null
                    && transformerFactory != null) {
                try {
                    // The resource is parsed into a DOM and its stream closed before any edit, so
                    // the edits change only the in-memory tree until it is written out below.
                    InputStream ipt = context.getResources().openRawResource(R.raw.infos);
                    Document doc = documentBuilderFactory.newDocumentBuilder().parse(ipt);
                    ipt.close();

                    if(doc != null) {
                        // set infos
                        NodeList currentTimeStampElements = doc.getElementsByTagName("time_stamp");
                        // Only the first time_stamp element is set; if there is none, the document
                        // is written without a time stamp change.
                        if(currentTimeStampElements != null && currentTimeStampElements.getLength() > 0) {
                            // Milliseconds since the epoch as decimal text, so 1700000000000
                            // becomes "1700000000000".
                            String currentTimeStamp = System.currentTimeMillis() + "";
                            currentTimeStampElements.item(0).setTextContent(currentTimeStamp);
                        }

                        NodeList nameElements = doc.getElementsByTagName("name");
                        // Likewise, only the first name element gets the app name string.
                        if(nameElements != null && nameElements.getLength() > 0) {
                            String name = context.getString(R.string.app_mapp);
                            nameElements.item(0).setTextContent(name);
                        }

                        // Write the document to the target uri
                        Transformer trans = transformerFactory.newTransformer();

                        DOMSource source = new DOMSource(doc);

                        // Mode "rwt" opens the target for reading and writing and truncates it, so
                        // a longer older file leaves no trailing bytes after the new XML.
                        OutputStream opt = context.getContentResolver()
                                .openOutputStream(Objects.requireNonNull(fileTargetApp), "rwt");
                        StreamResult result = new StreamResult(opt);

                        trans.transform(source, result);
                        opt.close();

                        CrashLogger.getInstance().log("file: " + fileTargetApp);

                    }
                } catch (Resources.NotFoundException
                        | TransformerException
                        | IOException
                        | SAXException
                        | ParserConfigurationException e) {

                    String msg = "error modifyInfoXmlToTargetApp" + e.getMessage();
                    CrashLogger.getInstance().logError(msg);
                }
            }
        }
    }

    /**
     * Success is silent here, and only errors are forwarded through reportError; an error also
     * resets completedCount, so the download is not reported as a success.
     */
    private void copyDownloadedFile(@NonNull final Context context,
                                    @NonNull final Uri uriPath,
                                    @NonNull final File source) {

        // A null source, context or uri means nothing is copied and nothing is reported.
        if(source != null && context != null) {
            if(uriPath != null) {
                copyFileToUri(context.getContentResolver(), uriPath, source.getAbsolutePath(), new LoadCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean input) {
                    }

                    @Override
                    public void onError(String errorMessage) {
                        completedCount = 0;
                        reportError(errorMessage);
                    }
                });
            }
        }
    }

    private void reportError(@NonNull final String errorMessage) {
        // Each error is logged first, so it is recorded even when no listener is set.
        CrashLogger.getInstance().logError(errorMessage);
        if(listener != null) {
            listener.onError(errorMessage);
        }
    }

    private void reportSuccess() {
        if(listener != null) {
            // Success always carries true; the check makes a missing listener a no-op.
            listener.onSuccess(true);
        }
    }

    @SuppressWarnings("all")
    private void copyFileToUri(@NonNull final ContentResolver resolver,
                               @NonNull final Uri uri,
                               @NonNull final String path,
                               @NonNull final LoadCallback<Boolean> callback) {

        // With a null callback the method does nothing, not even the copy.
        if(callback != null) {
            // The uri and a path with text are both required; otherwise the callback gets "Empty
            // model" and no stream is opened.
            if(uri != null && StringUtils.getInstance().hasText(path)) {

                // try-with-resources closes both streams before either callback runs.
                try (FileInputStream in_s = new FileInputStream(path);
                     OutputStream out_s = resolver.openOutputStream(Objects.requireNonNull(uri), "rwt")) {

                    // Copies in 1024-byte chunks until read returns -1; a 2500-byte file goes over
                    // as 1024, 1024 and 452 bytes.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in_s.read(buf)) > 0) {
                        if (out_s != null) {
                            out_s.write(buf, 0, len);
                        }
                    }

                } catch (Exception e) {
                    callback.onError("FileNotFoundException" + e.getMessage());
                    return;
                }

                callback.onSuccess(true);
            }
            else {
                callback.onError("Empty model");
            }
        }
    }

    public void installWatchface(@NonNull Uri infoXmlUri,
                                 @NonNull String thumbUrl,
                                 @NonNull Uri thumbUri,
                                 @NonNull String binLink,
                                 @NonNull Uri binUri,
                                 @NonNull Context context,
                                 @NonNull LoadCallback<Boolean> callback) {

        // If any checked argument is null or either link is empty, the method returns without
        // calling the callback; infoXmlUri is not checked here, and updateInfoXml skips a null
        // one.
        if(context != null && callback != null &&
                thumbUri != null && binUri != null &&
                StringUtils.getInstance().hasText(binLink) &&
                StringUtils.getInstance().hasText(thumbUrl)) {

            // The key comes from AppConfig, which caches it from remote config.
            String appKey = AppConfig.getInstance().getKey();
            // binUrl is the decrypted binLink. It serves as the download URL after
            // normalizeUrl and, through buildFileUrl, picks the saved file name.
            String binUrl = FileNameResolver.getInstance().decrypt(binLink, appKey);

            // Set before any work, so the missing-folder error below and the download and copy
            // errors reach this callback.
            listener = callback;
            completedCount = 0;

            String binFileName = AppConfig.getInstance().buildFileUrl(binUrl);
            // Both names come from buildFileUrl, so they are empty when folderName has no
            // text.
            String thumbFileName = AppConfig.getInstance().buildFileUrl(thumbUrl);

            // getExternalFilesDir returns null when shared storage is unavailable, which leads to
            // the "Fail File Path!" error.
            File skinDir = context.getExternalFilesDir(
                    "watch_skin_local" + "/" + WatchfaceInstaller.folderName);

            if(skinDir != null) {
                final String srcPath = skinDir.getAbsolutePath();

                // destDir is the same folder as skinDir; it is deleted and recreated so files from
                // an earlier install do not stay, and the delete result is not checked, only
                // whether the folder still exists.
                final File destDir = new File(srcPath);

                deleteRecursively(destDir);
                if(!destDir.exists()) {
                    destDir.mkdirs();
                }

                // The info XML is written synchronously before either download starts.
                updateInfoXml(context, infoXmlUri);

                // With folderName F and a thumbUrl ending in "/p.png", buildFileUrl gives "F.png",
                // so the thumbnail lands at watch_skin_local/F/F.png.
                final File thumbFile = new File(destDir, thumbFileName);
                // The thumbnail download is started before the binary one; its success only
                // triggers the copy, so the listener hears from it only on failure.
                ImageDownloader.downloadImage(thumbUrl, thumbFile, new ResultCallback<Boolean, Exception>() {
                    @Override
                    public void onSuccess(Boolean input) {
                        copyDownloadedFile(context, thumbUri, thumbFile);
                    }

                    @Override
                    public void onError(Exception error) {
                        String msg = error.getMessage();
                        reportError(msg);
                    }
                });

                String normalizedBinUrl = StringUtils.getInstance().normalizeUrl(binUrl);
                // srcPath is the folder just cleared, binFileName names the file inside it, and
                // the finished file is copied to binUri.
                startDownload(context, normalizedBinUrl, binUri, binFileName, srcPath);
            }
            else {
                reportError("Fail File Path!");
            }
        }
    }

}
