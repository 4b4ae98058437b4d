/*
 * Callback that receives the integer result code of a follow request.
 */
package follow;

/**
 * 关注回调，返回结果码
 */
public interface FollowCallback {
    void onResult(int errorCode);
}
