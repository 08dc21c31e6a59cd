/*
 * Lifecycle stages; RxHelper.handleResult ends a request once the chosen stage is published on its
 * subject.
 */
package zyt.clife.v1.base;

/**
 * @描述:Activity 生命周期事件, 请求在指定事件发生时取消订阅
 */
public enum ActivityLifeCycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
