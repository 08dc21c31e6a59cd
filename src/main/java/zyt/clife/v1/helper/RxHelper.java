/*
 * RxJava 1 transformers that unwrap the server's common reply: code 0 emits data, anything else
 * fails with ApiException carrying msg. Work is subscribed on the io scheduler and observed on the
 * Android main thread. The second overload applies the first and ends the stream when a given
 * lifecycle event is published on the subject.
 */
package zyt.clife.v1.helper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import zyt.clife.v1.base.ActivityLifeCycleEvent;
import zyt.clife.v1.entity.HttpResultEntity;

/**
 * @描述:处理接口返回, 成功时取出 data, 失败时以 msg 报错; 网络在 io 线程, 结果回到主线程
 */
public class RxHelper {

    /**
     * 接口返回的错误
     */
    public static class ApiException extends RuntimeException {
        public ApiException(String message) {
            super(message);
        }
    }

    public static Observable.Transformer<HttpResultEntity, Object> handleResult() {
        return new Observable.Transformer<HttpResultEntity, Object>() {
            @Override
            public Observable<Object> call(Observable<HttpResultEntity> observable) {
                return observable.flatMap(new Func1<HttpResultEntity, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(HttpResultEntity result) {
                        // A null reply and any non-zero code both become errors; for example code
                        // 2 with msg "bad password" reaches onError as an ApiException with that
                        // message.
                        if (result != null && result.getCode() == 0) {
                            return Observable.just(result.getData());
                        }
                        return Observable.error(new ApiException(result == null ? "服务器无返回" : result.getMsg()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 同上, 并在界面发生 event 时取消请求
     */
    public static Observable.Transformer<HttpResultEntity, Object> handleResult(
            final ActivityLifeCycleEvent event, final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject) {
        return new Observable.Transformer<HttpResultEntity, Object>() {
            @Override
            public Observable<Object> call(Observable<HttpResultEntity> observable) {
                Observable<ActivityLifeCycleEvent> untilEvent = lifecycleSubject.filter(
                        new Func1<ActivityLifeCycleEvent, Boolean>() {
                            @Override
                            public Boolean call(ActivityLifeCycleEvent activityLifeCycleEvent) {
                                return activityLifeCycleEvent.equals(event);
                            }
                        });
                // takeUntil completes the stream and unsubscribes upstream when the event arrives,
                // so nothing more is delivered after, say, DESTROY; events published before
                // subscription are missed because PublishSubject does not replay them.
                return observable.compose(handleResult()).takeUntil(untilEvent);
            }
        };
    }
}
