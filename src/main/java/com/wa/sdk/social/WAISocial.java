package com.wa.sdk.social;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;

/**
 * Base for platform-specific social features. Only onActivityResult is abstract. Every other
 * method has an empty body here, so on an implementation that does not override it, the call does
 * nothing and the supplied callback is never invoked. A caller waiting on a callback for an
 * unsupported feature therefore waits indefinitely. A method added here silently becomes a no-op
 * in every existing subclass. The two sendRequest overloads and the two displayAchievement
 * overloads are separate methods, and overriding one leaves the other empty.
 */
public abstract class WAISocial {

    /**
     * Each subclass must implement this, since it is the only abstract member. The boolean it
     * returns is its only way to report back to the caller.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 应用邀请
     *
     * @param context
     * @param appLinkUrl      应用链接
     * @param previewImageUrl 预览图片链接
     * @param callback
     */
    public void appInvite(Activity context, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
    }

    /**
     * 处理分享入口的初始化
     *
     * @param context
     * @param intent
     */
    public void entryShareInit(Activity context, Intent intent) {
    }

    /**
     * 获取分享的初始化信息
     */
    public void queryInitInfoIntent(Activity context, WACallback<String> callback) {

    }

    /**
     * 用当前用户帐号登录游戏
     */
    public void signInGame(Activity context, WACallback<WAPlayer> callback) {
    }

    /**
     * 查询是否已登录游戏
     */
    public void isGameSignedIn(Activity context, WACallback<WAResult> callback) {
    }

    /**
     * 获取玩家信息
     */
    public void getPlayerInfo(Activity context, WACallback<WAPlayer> callback) {
    }

    /**
     * 获得好友信息列表
     */
    public void queryFriends(Activity context, WACallback<WAFriendsResult> callback) {
    }

    /**
     * 游戏邀请好友
     *
     * @param context
     * @param title
     * @param messageContent
     * @param recipients
     * @param callback
     */
    public void gameInvite(Activity context, String title, String messageContent, List<String> recipients,
                           WACallback<WAInviteResult> callback) {
    }

    /**
     * @param requestType    请求类型
     * @param requestTitle   请求标题
     * @param requestMessage 请求消息
     * @param objectId       请求对象id
     * @param recipients     接收者id列表
     * @param callback       回调函数
     * @param extInfo        请求的扩展信息
     */
    public void sendRequest(Activity context, String requestType, String requestTitle, String requestMessage,
                            String objectId, List<String> recipients, WACallback<WARequestSendResult> callback, String extInfo) {
    }

    /**
     * 创建邀请记录
     *
     * @param requestId
     * @param inviteIds
     * @param callback
     */
    public void createInviteRecord(String requestId, Collection<String> inviteIds, WACallback<WAResult> callback) {

    }

    /**
     * 邀请事件奖励
     *
     * @param eventName 事件名称
     * @param callback
     */
    public void inviteEventReward(String eventName, WACallback<WAResult> callback) {
    }

    /**
     * 打开邀请好友界面
     *
     * @param context
     * @param message
     * @param callback
     */
    public void inviteFriendUI(Activity context, String message, WACallback<WARequestSendResult> callback) {
    }

    /**
     * 调用对应平台的分享
     *
     * @param context
     * @param shareContent
     * @param autoShare
     * @param extInfo
     * @param callback
     */
    public void share(
            Activity context,
            WAShareContent shareContent,
            boolean autoShare,
            String extInfo,
            WACallback<WAShareResult> callback) {
    }

    /**
     * 设置步计数
     *
     * @param context
     * @param achievementId
     * @param numSteps
     * @param callback
     */
    public void setStepsAchievement(Activity context,
                                    String achievementId,
                                    int numSteps,
                                    WACallback<WAUpdateAchievementResult> callback) {

    }

    /**
     * 成就查询
     *
     * @param context
     * @param forceReload
     * @param waLoadAchievementCallback
     */
    public void loadAchievements(Activity context, boolean forceReload, WACallback<WALoadAchievementResult> waLoadAchievementCallback) {

    }

    /**
     * 揭露一个秘密成就
     *
     * @param context
     * @param achievementId 成就标识符
     * @param callback
     */
    public void revealAchievement(Activity context,
                                  String achievementId,
                                  WACallback<WAUpdateAchievementResult> callback) {

    }

    /**
     * 解锁成就
     *
     * @param context
     * @param achievementId 成就标识符
     * @param callback
     */
    public void unlockAchievement(Activity context, String achievementId, WACallback<WAUpdateAchievementResult> callback) {

    }

    /**
     * 提高渐进式成就
     *
     * @param context
     * @param achievementId 成就标识符
     * @param numSteps 增加成就这么多步数
     * @param callback
     */
    public void increaseAchievement(Activity context, String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {

    }

    /**
     * 显示成就界面.
     */
    public void displayAchievement(Activity context) {

    }

    /**
     * 显示成就界面.
     */
    public void displayAchievement(Activity context, WACallback<WAResult> callback) {

    }

    /**
     * 安装得虚拟币
     */
    public void inviteInstallReward(Activity context, WACallback<WAResult> callback) {
    }

    /**
     * 排行榜查询
     *
     * @param context
     * @param topnid
     * @param orderBy
     * @param callback
     */
    public void queryGlobalRankList(Activity context, int topnid, boolean orderBy, WACallback<WARankResult> callback) {
    }

    /**
     * 获得排行榜信息
     *
     * @param context
     * @param scoreId
     * @param callback
     */
    public void queryGlobalRankListUI(Activity context, int scoreId, WACallback<Integer> callback) {

    }

    /**
     * 获取当前用户所处的群列表
     *
     * @param context
     * @param queryExt         自定义扩展字段
     * @param callBackForBrief
     */
    public void getCurrentUserGroup(Activity context, String queryExt, WACallback<WAGroupResult> callBackForBrief) {
    }

    /**
     * 查询当前app关联的所有群
     *
     * @param context
     * @param queryExt
     * @param callBackForBrief
     */
    public void getCurrentAppLinkedGroup(Activity context, String queryExt, WACallback<WAGroupResult> callBackForBrief) {
    }

    /**
     * 根据群id查询群信息
     *
     * @param context
     * @param groupId          群id数组
     * @param queryExt         自定义扩展字段
     * @param callBackForBrief
     */
    public void getGroupByGid(Activity context, String[] groupId, String queryExt, WACallback<WAGroupResult> callBackForBrief) {
    }

    /**
     * 加入群
     *
     * @param context
     * @param groupId
     * @param queryExt
     * @param callBackForDetail
     */
    public void joinGroup(Activity context, String groupId, String queryExt, WACallback<WAResult> callBackForDetail) {
    }

    /**
     * 判断当前用户是否是指定群的成员
     *
     * @param context
     * @param groupId
     * @param extInfo
     * @param callBack
     */
    public void isCurrentUserGroupMember(Activity context, String groupId, String extInfo, WACallback<Boolean> callBack) {
    }

    /**
     * 打开群的页面
     *
     * @param context
     * @param groupId 群组页面地址
     * @param extInfo 自定义参数
     */
    public void openGroupPage(Activity context, String groupId, String extInfo) {
    }

    /**
     * 获取用户详细信息
     */
    public void queryUserDetail(Activity context ,String platformUserId , WACallback<String> callback){

    }

    /**
     * 查询可邀请的好友
     *
     * @param context
     * @param duration
     * @param waCallback
     */
    public void queryInvitableFriends(Activity context, long duration, WACallback<WAFriendsResult> waCallback){

    }

    /**
     * 查询好友排行
     *
     * @param context
     * @param topnid
     * @param orderBy
     * @param callback
     */
    public void queryRankFriend(Activity context , int topnid , boolean orderBy  , WACallback<WARankResult> callback){

    }

    /**
     * 上报用户得分
     *
     * @param context
     * @param scoreId 排行榜ID
     * @param score
     * @param callback
     */
    public void uploadScore(Activity context , int scoreId , String score ,WACallback<Integer> callback){

    }

    /**
     * 求赠送礼物
     *
     * @param context
     * @param title
     * @param message
     * @param objectId
     * @param recipients
     * @param callback
     */
    public void fbAskForGift(Activity context, String title, String message, String objectId, List<String> recipients, WACallback<WAGiftingResult> callback) {
    }

    /**
     * 赠送礼物
     *
     * @param context
     * @param title
     * @param message
     * @param objectId
     * @param recipients
     * @param callback
     */
    public void fbSendGift(Activity context, String title, String message, String objectId, List<String> recipients, WACallback<WAGiftingResult> callback) {
    }

    /**
     * 查询 获得赠送的礼物列表
     *
     * @param context
     * @param callback
     */
    public void fbQueryReceivedGifts(
            Activity context,
            WACallback<WAFBGameRequestResult> callback) {
    }

    /**
     * 查询 求赠送礼物
     *
     * @param context
     * @param callback
     */
    public void fbQueryAskForGiftRequests(Activity context,
                                          WACallback<WAFBGameRequestResult> callback) {
    }

    /**
     * 删除请求
     *
     * @param context
     * @param id
     * @param callback
     */
    public void fbDeleteRequest(Activity context,
                                String id,
                                WACallback<WAResult> callback) {

    }

    /**
     * 发送请求
     *
     * @param context
     * @param title        邀请主题
     * @param message      邀请内容
     * @param callback     回调函数
     * @param extInfo      透传数据
     */
    public void sendRequest(Activity context, String title, String message, WACallback<WARequestSendResult> callback, String extInfo){

    }

    /**
     * 查询对象信息
     *
     * @param context
     * @param objectType   对象类型
     * @param callBack
     */
    public void queryFBGraphObjects(Activity context, String objectType, WACallback<WAFBGraphObjectResult> callBack){

    }
}
