/*
 * Runs a microcontroller firmware update as a sequence of states. startUpdate copies the firmware
 * asset chosen by the subclass into the app's files, reads a model and a three-part version from
 * the file name, and starts a dedicated handler thread. handleCheckResult and handlePackageResult
 * act on reply status codes and cancel the matching two-second timeout, while the handler thread's
 * callback answers timeouts by re-posting the check timeout or resending the current packet, up to
 * three times each. Packets come from a McuUpdateDataPackage built from the whole file and are
 * walked by the 1-based packageIndex. Final outcomes go through onUpdateSuccess or
 * onUpdateFailure, which set the shared state, stop the handler thread and call the listener
 * stored by startUpdate.
 */
package com.brirolor.serialcommunication.mcuupdate;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brirolor.serialcommunication.HexUtil;
import com.brirolor.serialcommunication.utils.AssetCopier;
import com.brirolor.serialcommunication.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * MCU升级器
 * 功能：配置MCU升级文件
 *         配置升级监听
 * */
public abstract class McuUpdater {
    /**
     * onSuccess is also called when no package file exists or the MCU reports it is already
     * current, so success does not by itself mean new firmware was written; getState tells these
     * cases apart.
     */
    public interface UpdateListener{
         void onSuccess();
         void onFailure();
    }
    /**
     * The outcome methods store their argument in state, so a finished run leaves one of the
     * terminal values here, while STATE_UPDATING marks that every packet was acknowledged.
     */
    public enum UpdateState {
        STATE_INIT,
        STATE_CHECNKING,
        STATE_PARSE,
        STATE_SENDING_DATA_TO_MCU,
        STATE_UPDATING,
        STATE_MCU_VERSION_LATEST,
        STATE_MCU_UPDATE_PACKAGE_NOT_EXIST,
        STATE_MCU_UPDATE_FAILURE,
        STATE_UPDATE_PROCESS_ERROR,
        STATE_UPDATE_SUCESS

    }



    /**
     * Delay of each posted timeout; a check that never gets a reply re-posts at 2, 4 and 6 seconds
     * and fails on the fourth timeout, about 8 seconds after the first post.
     */
    private static final int TIMEOUT_MS = 2 * 1000;
    /**
     * Number of timeout re-posts allowed for the check before the run fails.
     */
    private static final int MAX_CHECK_RETRY = 3;
    /**
     * Caps both timeout resends and negative-reply resends of one packet, counted separately in
     * packageTimeoutRetryCount and sendRetryCount.
     */
    private static final int MAX_PACKAGE_RETRY = 3;

    /*检测指令发送超时消息ID*/
    private static final int MSG_CHECK_TIMEOUT = 1;
    /*数据包发送超时消息ID*/
    private static final int MSG_PACKAGE_TIMEOUT = 2;
    /*
    单片机升级检测指令回复的状态：
    0x01=设备已准备好 MCU 升级
    0x03=升级失败，已进入紧急备用程序
    其他=单片机程序已是最新版本
    * */
    protected static final int STATUS_READY = 0x01;
    /**
     * Falls through to the default branch of handleCheckResult, so like any unlisted value it ends
     * in STATE_MCU_VERSION_LATEST.
     */
    protected static final int STATUS_BUSY = 0x02;
    protected static final int STATUS_ERROR = 0x03;
    /**
     * Same value as STATUS_READY; it is tested only in handlePackageResult, where every other
     * reply value counts as a rejected packet.
     */
    protected static final int STATUS_DONE = 0x01;

    protected static final int STATUS_IDLE = 0x00;
    /**
     * Written from the thread started by startUpdate and then from the handler thread; getState
     * exposes it.
     */
    protected  UpdateState state = UpdateState.STATE_INIT;
    protected  UpdateListener listener;
    /**
     * 1-based index of the packet being sent; it advances only on a STATUS_DONE reply, and a value
     * above packetCount means every packet was acknowledged.
     */
    private  int packageIndex = 1;
    /**
     * Counts negative replies for the current packet only.
     */
    private int sendRetryCount = 0;
    final String tag = getClass().getSimpleName();
    HandlerThread updateThread = null;
    /**
     * Created only by initUpdateThread; the post and cancel helpers dereference it, so they must
     * not run before startUpdate has found the file and parsed its version.
     */
    Handler handler = null;
    /**
     * checkRetryCount and packageTimeoutRetryCount count timeouts; any reply resets the matching
     * counter to 0, so only consecutive timeouts reach the cap.
     */
    int checkRetryCount = 0;
    int packageTimeoutRetryCount = 0;
    private Context context;
    File updateFile = null;
    /**
     * Three bytes, one per dotted version part; a null result stops startUpdate with a failure.
     */
    byte[] versionBytes;
    String mcuModel;
    String firmwareVersion;
    /**
     * sendNextPacket reads packetCount, packets and lastPacket from this, so loadPackageData must
     * have succeeded before the first send.
     */
    private McuUpdateDataPackage packageBuffer;

    protected McuUpdater(Context context){
       this.context = context;
    }
    /**
     * Both timeout messages are handled on this one looper thread, so retry counting and resends
     * happen there in message order.
     */
    private void initUpdateThread(){
        updateThread = new HandlerThread("McuUpdate");
        updateThread.setPriority(HandlerThread.MAX_PRIORITY);
        updateThread.start();
        handler = new Handler(updateThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning false after handling lets the Handler's own handleMessage run as well.
                switch (msg.what){
                    case MSG_CHECK_TIMEOUT: {
                        // With the counter starting at 0, re-posts happen while it is 0, 1 and 2;
                        // the timeout seen at 3 reports failure.
                        if (checkRetryCount < MAX_CHECK_RETRY) {
                            // 发送等待超时，记录重试次数
                            Log.e(tag, "SEND_MCU_UPDATE_CHECK_CMD_TIMEOUT: 发送单片机升级检测指令超时。" + "【重新发送】 单片机升级检测指令，当前重试次数为： " + checkRetryCount);
                            checkRetryCount++;
                            // The next timeout is posted, so the retries go on and end in failure.
                            postCheckTimeout();
                        } else {
                            // 发送3次单片机升级指令，都没有收到响应结果，退出程序升级检测流程
                            String message = "【单片机升级流程执行失败】 单片机升级检测 指令【发送超时】并且 超出重试次数，退出单片机程序升级检测流程，当前重试次数为： " + checkRetryCount;
                            Log.e(tag, message);
                            onUpdateFailure(UpdateState.STATE_UPDATE_PROCESS_ERROR, message);
                        }
                        break;
                    }
                    case MSG_PACKAGE_TIMEOUT:
                        // A packet timeout resends the same packageIndex, and sendNextPacket posts
                        // a fresh timeout for it, so a silent MCU gets three resends and the
                        // fourth timeout fails the run.
                        if (packageTimeoutRetryCount < MAX_PACKAGE_RETRY) {
                            Log.e(tag, "SEND_MCU_UPDATE_CHECK_CMD_TIMEOUT: 发送 单片机升级包数据 指令超时。" + "【重新发送】 单片机升级包数据指令，当前重试次数为： " + packageTimeoutRetryCount);
                            // 发送这一包升级包数据指令超时后，重发这一包数据
                            packageTimeoutRetryCount++;
                            sendNextPacket();
                        } else {
                            // 发送3次单片机升级包数据指令，都没有收到响应结果，退出程序升级流程
                            String message = "【单片机升级流程执行失败】 单片机升级包数据 指令【发送超时】并且 超出重试次数，退出单片机程序升级检测流程，当前重试次数为： " + packageTimeoutRetryCount;
                            Log.e(tag, message);
                            onUpdateFailure(UpdateState.STATE_UPDATE_PROCESS_ERROR, message);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * File lookup and version parsing run on a new plain thread so the caller returns at once; the
     * listener is stored first because the outcome paths call it, so it must not be null.
     */
    protected void startUpdate(UpdateListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(tag, "main: 当前状态为：  " + getState());
                state = UpdateState.STATE_CHECNKING;
                if (locateUpdateFile()) {
                    versionBytes = readVersionFromFileName();
                    if (versionBytes != null) {
                        initUpdateThread();
                        return;
                    }
                    String errorMessage = "【单片机升级流程执行失败】 提取单片机升级包程序版本号为byte数组失败";
                    Log.e(tag, errorMessage);
                    // On a first run no handler thread exists yet, so quitUpdateThread inside
                    // onUpdateFailure has nothing to stop.
                    onUpdateFailure(UpdateState.STATE_UPDATE_PROCESS_ERROR, errorMessage);
                    return;
                }
                // A missing package is reported through the listener's onSuccess, not as an error.
                onUpdateSuccess(UpdateState.STATE_MCU_UPDATE_PACKAGE_NOT_EXIST);
            }
        }).start();
    }



    private byte[] readVersionFromFileName(){
        String fileName;
        if (!TextUtils.isEmpty(fileName= updateFile.getName())) {
            String[] fileNameWithVersion;
            // No '@' or more than one gives a length other than 2 and returns null; so does a
            // trailing '@', since split drops trailing empty strings.
            if ((fileNameWithVersion = fileName.split("@")) != null && fileNameWithVersion.length == 2) {
                mcuModel = fileNameWithVersion[0];
                // 文件名格式为 型号@版本号，版本号部分去掉末尾4个字符的扩展名
                String version = fileNameWithVersion[1];

                // Needs at least four characters after '@'; the last four are dropped whatever
                // they are.
                firmwareVersion = version.substring(0, (version.length() - 4));
                String versionInfo = "getMcuUpdateFileVersion: 获取到的单片机升级包的对应型号为： " + mcuModel + "  升级包程序版本号： " +
                        firmwareVersion;
                Log.i(tag, versionInfo);
                String[] versions;
                if ((versions= firmwareVersion.split("\\.")) != null && versions.length == 3) {
                    String bigVersion = versions[0];
                    String middleVersion = versions[1];
                    String smallVersion = versions[2];

                    // Catches empty parts such as the middle of 1..3 or the start of .2.3, which
                    // split keeps as empty strings.
                    if (!TextUtils.isEmpty(bigVersion) && !TextUtils.isEmpty(middleVersion) && !TextUtils.isEmpty(smallVersion)) {
                        char firstChar = HexUtil.firstChar(bigVersion);
                        char firstChar2 = HexUtil.firstChar(middleVersion);
                        char firstChar3 = HexUtil.firstChar(smallVersion);

                        byte[] versionByte = new byte[3];
                        versionByte[0] = (byte) firstChar;
                        versionByte[1] = (byte) firstChar2;
                        versionByte[2] = (byte) firstChar3;

                        String error = "convertStringVersionToByte: 版本号数组为：  " + Arrays.toString(versionByte);
                        Log.i(tag, error);
                        return versionByte;
                    } else {
                        String error = "convertStringVersionToByte:版本号转换异常：分割后版本号为空： " + firmwareVersion;
                        Log.i(tag, error);
                        return null;
                    }
                } else {
                    String error = "convertStringVersionToByte:版本号转换异常：分割“.”失败： " + firmwareVersion;
                    Log.i(tag, error);
                    return  null;
                }


            } else {
                String error = "getMcuUpdateFileVersion: 提取单片机升级包文件名版本号异常： 执行split()分割异常";
                Log.i(tag, error);
                return  null;
            }
        } else {
            String error = "getMcuUpdateFileVersion: 提取单片机升级包文件名版本号异常： 文件名为null";
            Log.i(tag, error);
            return null;
        }
    }
    /**
     * Applies the same three-part rule as the second half of readVersionFromFileName to any dotted
     * string, returning three bytes or null.
     */
    private byte[] convertVersionToBytes(String versionString){
        String[] versions;
        if ((versions= versionString.split("\\.")) != null && versions.length == 3) {
            String bigVersion = versions[0];
            String middleVersion = versions[1];
            String smallVersion = versions[2];

            if (!TextUtils.isEmpty(bigVersion) && !TextUtils.isEmpty(middleVersion) && !TextUtils.isEmpty(smallVersion)) {
                char firstChar = HexUtil.firstChar(bigVersion);
                char firstChar2 = HexUtil.firstChar(middleVersion);
                char firstChar3 = HexUtil.firstChar(smallVersion);

                byte[] versionByte = new byte[3];
                versionByte[0] = (byte) firstChar;
                versionByte[1] = (byte) firstChar2;
                versionByte[2] = (byte) firstChar3;

                String error = "convertStringVersionToByte: 版本号数组为：  " + Arrays.toString(versionByte);
                Log.i(tag, error);
                return versionByte;
            } else {
                String error = "convertStringVersionToByte:版本号转换异常：分割后版本号为空： " + versionString;
                Log.i(tag, error);
                return null;
            }
        } else {
            String error = "convertStringVersionToByte:版本号转换异常：分割“.”失败： " + versionString;
            Log.i(tag, error);
            return  null;
        }

    }
    /**
     * getDeviceType and getCurrentFirmwareName select the asset that locateUpdateFile copies;
     * getCurrentFirmwareName is also compared with getUpdatingFileName in the STATUS_ERROR branch.
     */
    protected abstract String getDeviceType();
    protected abstract String getCurrentFirmwareName();


    protected abstract void prepareUpdate();

    /**
     * Read only in the STATUS_ERROR branch of handleCheckResult, where an empty value ends the run
     * with STATE_MCU_UPDATE_FAILURE.
     */
    protected  abstract  String getUpdatingFileName();
    protected  abstract void  onMcuReady();
    protected  abstract void onUpdateComplete();
    protected  abstract void onDeviceRestart();
    protected  abstract void onUpdateAborted();
    protected abstract void onTimeout();


    /**
     * Copies the asset into the app's file directory through AssetCopier and reports whether the
     * returned path exists; updateFile is kept for the name parsing and the later byte read.
     */
    private boolean locateUpdateFile(){
        String appFilePath = AssetCopier.copyAssetFileToAppFileDir(context, getDeviceType(), getCurrentFirmwareName());
      updateFile = new File(appFilePath);

        if (updateFile != null && updateFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The check counter goes back to 0 after any reply, so a later check starts with full retries;
     * this must run after initUpdateThread because cancelling uses handler.
     */
    private void handleCheckResult(int resultStatus){
        cancelCheckTimeout();
        checkRetryCount = 0;
        switch (resultStatus) {
            //设备已准备好 MCU 升级
            case STATUS_READY:{
                boolean readPackageSuccess = loadPackageData();

                if (readPackageSuccess){
                    sendNextPacket();
                }
            }
            break;
            case STATUS_ERROR:{
                String message = "【单片机程序升级流程执行后升级失败，已进入到紧急备用程序】 本次升级失败的升级程序文件名为： "
                        + getUpdatingFileName() + " 设备当前版本中代码配置进行升级的程序文件名为： " + getCurrentFirmwareName();
                Log.e(tag, message);
                String upFileName = getUpdatingFileName();
                // 本次升级失败的升级程序文件名不为空
                if (!TextUtils.isEmpty(upFileName)) {
                    // Equal names mean the failed firmware is still the bundled one, so sending it
                    // again would repeat the failure and the run stops; a different name means
                    // another package is present and it is loaded and sent.
                    if (upFileName.equals(getCurrentFirmwareName())) {
                        // 此时判定设备没有进行人为的程序升级修复推动，为防止进入死循环一直升级，本次升级流程退出执行；
                        String errorMessage = "【单片机程序升级流程执行后升级失败，已进入到紧急备用程序】 本次升级失败的升级程序文件名 与  设备当前版本中代码配置进行升级的程序文件名【一致】 判定此时【设备还没有进行程序修复的推送升级】。为防止进入死循环一直升级，本次升级流程退出执行";
                        Log.e(tag, errorMessage);
                        onUpdateFailure(UpdateState.STATE_MCU_UPDATE_FAILURE, errorMessage);
                    } else {
                        message = "【单片机程序升级流程执行后升级失败，已进入到紧急备用程序】 本次升级失败的升级程序文件名 与  设备当前版本中代码配置进行升级的程序文件名【不一致】 判定此时【设备已经推送升级了紧急修复程序】。此时将执行紧急程序的单片机程序升级功能，抢救单片机程序已恢复到正常状态";
                        Log.e(tag, message);
                        boolean readPackageSuccess = loadPackageData();

                        if (readPackageSuccess){
                            sendNextPacket();
                        }
                    }
                } else {
                    String errorMessage = "【单片机程序升级流程执行后升级失败，已进入到紧急备用程序】 本次升级失败的升级程序文件名已无法在Sharepreferences中查询到 判定此时【设备已被人为退出登录，卸载，重新安装或遭到破坏】。为防止进入死循环一直升级，本次升级流程退出执行";
                    Log.e(tag, errorMessage);
                    onUpdateFailure(UpdateState.STATE_MCU_UPDATE_FAILURE, errorMessage);
                }
            }
            break;
            //单片机程序已是最新版本
            case STATUS_BUSY:
            default:
                onUpdateSuccess(UpdateState.STATE_MCU_VERSION_LATEST);
        }
    }

    /**
     * On a null or empty read or any exception it reports failure itself and returns false, so
     * callers only skip sending.
     */
    private boolean loadPackageData(){
        state = UpdateState.STATE_PARSE;
        try {
            byte[] packageFileBytes= FileUtils.readBytes(updateFile);
            if (packageFileBytes != null && packageFileBytes.length > 0) {
                int packageFileLength = packageFileBytes.length;
                String message = "sendMcuUpdatePackage: 升级包文件" + updateFile.getName() + " 的byte数组长度为： " + packageFileLength;
                Log.e(tag, message);
                packageBuffer = new McuUpdateDataPackage(packageFileLength, packageFileBytes);
                return true;
            } else {
                String errorMessage = "【单片机升级流程执行失败】 读取单片机升级数据包文件流异常：读取文件为byte[]数组为null或长度为0";
                Log.e(tag, errorMessage);
                onUpdateFailure(UpdateState.STATE_UPDATE_PROCESS_ERROR, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = "【单片机升级流程执行失败】 读取单片机升级数据包文件流异常： " + e.getMessage();
            Log.e(tag, errorMessage);
            onUpdateFailure(UpdateState.STATE_UPDATE_PROCESS_ERROR, errorMessage);
        }
        return false;
    }


    /**
     * packageIndex is read afresh on every call, so this one method serves the first send, resends
     * after a timeout or negative reply, and the next packet after handlePackageResult increments
     * the index.
     */
    final void sendNextPacket() {
        state = UpdateState.STATE_SENDING_DATA_TO_MCU;
        int packageCount = packageBuffer.packetCount;

        if (packageIndex  <= packageCount) {
            String message = "sendMcuUpdatePackage：正在发送 【 " + packageIndex + " / " +
                    packageCount + " 】单片机程序数据包指令";
            Log.i(tag, message);
            // Every packet sent waits for its reply; handlePackageResult cancels this timeout.
            postPackageTimeout();
            // With packetCount 3, indexes 1 and 2 take packets.get(0) and packets.get(1), index 3
            // takes lastPacket, and index 4 takes the else branch without posting a timeout.
            if (packageIndex != packageCount) {
                byte[] nextPackage = packageBuffer.packets.get(packageIndex - 1);
                logError("sendMcuUpdatePackage：正在发送 【 " + packageIndex + " / " +
                        packageCount + " 】单片机程序 满数据量数据包,数据包长度为： " + nextPackage.length);
            }else {
                logError("sendMcuUpdatePackage：正在发送 【 " + packageIndex + " / " +
                        packageCount + " 】单片机程序 最后一包数据包,数据包长度为： " + packageBuffer.lastPacket.length);
            }


        } else {
            // 发送完成，单片机正在升级
            state = UpdateState.STATE_UPDATING;
            // No outcome method or timeout follows this branch, so the handler thread keeps
            // running and the listener is not called here.
            Log.i(tag, "sendMcuUpdatePackage：单片机接收到所有升级包数据，正在执行升级，升级完毕后设备会重启--");
        }
    }

    /**
     * Any reply, good or bad, clears the pending packet timeout and its counter; only negative
     * replies use up sendRetryCount.
     */
    private void handlePackageResult(int resultStatus){
        cancelPackageTimeout();
        packageTimeoutRetryCount = 0;
        if (resultStatus== STATUS_DONE) {
            Log.e(tag, "receiveMcuPackageSendResultEvent: 下标为 " + packageIndex + " 的数据升级包发送成功");
            packageIndex++;
            // The retry count is per packet, so the next packet starts at 0.
            sendRetryCount = 0;
            // 发送下一包升级包数据
            sendNextPacket();
        } else {
            if (sendRetryCount < MAX_PACKAGE_RETRY){
                // The increment sits inside the log argument, so the log shows the value before it
                // and it must stay if this line changes; with the cap of 3 a rejected packet is
                // sent up to four times.
                logError("receiveMcuPackageSendResultEvent: 下标为 " + packageIndex + " 的数据升级包发送失败进行重新发送，当前该包数据重试次数为： " + sendRetryCount++);
                sendNextPacket();
            }else {
                Log.e(tag, "receiveMcuPackageSendResultEvent: 下标为 " + packageIndex + " 的数据升级包发送失败超出重试次数，退出升级流程： " + sendRetryCount);
                String failMessage = "【单片机升级流程执行失败】 发送单片机升级数据包异常：超出重试次数，失败的进度为： 【 " + packageIndex + " / " + packageBuffer.packetCount + " 】";
                Log.e(tag, failMessage);
                onUpdateFailure(UpdateState.STATE_UPDATE_PROCESS_ERROR, failMessage);
            }
        }
    }


    /**
     * Both outcome methods log, set state, tell the listener and end the handler thread, if one
     * was started.
     */
    private void  onUpdateSuccess(UpdateState state){
       logError("mcuUpdateSucess: 单片机升级流程执行成功： " + state + " | " + null);
       this.state = state;
       quitUpdateThread();
       listener.onSuccess();
   }
    private void  onUpdateFailure(UpdateState state,String message){
       logError("单片机升级包更新流程执行失败:  " + message);
       this.state = state;
       quitUpdateThread();
       listener.onFailure();
   }
    /**
     * HandlerThread.quit ends the looper without processing queued messages, so a pending timeout
     * cannot fire a retry after the outcome is reported.
     */
    private void quitUpdateThread() {
        if (updateThread != null) {
            updateThread.quit();
        }
    }

    /**
     * 发布检测指令的超时任务。
     *
     */
    private void postCheckTimeout() {
        // All check timeouts share one message code, so removeMessages in cancelCheckTimeout
        // clears every pending one at once.
        handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, TIMEOUT_MS);
        Log.i(tag, "postCheckCmdTimeoutEvent: 发布了 单片机升级检测指令的超时任务");
    }

    /**
     * 取消检测指令的超时任务。
     * 通常在收到检测指令的回复后调用。
     */
    private void cancelCheckTimeout() {
        handler.removeMessages(MSG_CHECK_TIMEOUT);
        Log.i(tag, "cancelCheckCmdTimeoutEvent: 接收到指令回复，取消了 单片机升级检测指令 的超时任务");
    }

    /**
     * 发布数据包发送指令的超时任务。
     *
     */
    private void postPackageTimeout() {
        handler.sendEmptyMessageDelayed(MSG_PACKAGE_TIMEOUT, TIMEOUT_MS);
        Log.i(tag, "postPackageCmdTimeoutEvent: 发布了 单片机数据包内容指令 的超时任务");
    }

    /**
     * 取消数据包发送指令的超时任务。
     * 通常在收到数据包指令的回复后调用。
     */
    private void cancelPackageTimeout() {
        handler.removeMessages(MSG_PACKAGE_TIMEOUT);
        Log.i(tag, "cancelPackageCmdTimeoutEvent: 接收到指令回复，取消了 单片机数据包内容指令 的超时任务");
    }




    /**
     * Both outcome methods set state before calling the listener, so inside onSuccess this
     * separates STATE_MCU_VERSION_LATEST from STATE_MCU_UPDATE_PACKAGE_NOT_EXIST.
     */
    public final UpdateState getState() {
        return state;
    }

    private void setState(UpdateState state) {
        this.state = state;
    }

    private void setListener(UpdateListener listener) {
        this.listener = listener;
    }
    /**
     * Logs at error level under tag, the runtime subclass's simple name.
     */
    private void logError(String message){
        Log.e(tag, message);
    }


}
