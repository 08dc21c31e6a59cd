/*
 * Runs a request Observable through RxHelper's shared result handling and shows the subscriber's
 * progress dialog once subscription starts. The result is then routed through RetrofitCacheHelper,
 * so data can be served from or saved to the cache under the url key, and the given
 * ProgressSubscriber is subscribed. The second overload also hands a lifecycle event and a
 * PublishSubject of lifecycle events to RxHelper. The class is a lazily created singleton.
 */
package zyt.clife.v1.helper;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

import zyt.clife.v1.base.ActivityLifeCycleEvent;
import zyt.clife.v1.view.ProgressSubscriber;

public class HttpHelper {

    /**
     * Private so that getInstance is the only way to obtain the instance.
     */
    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 适用于有activity的界面使用
     *
     * @param observable
     * @param subscriber
     * @param url
     * @param saveCache  true
     * @param forced     false
     */
    public void toSubscribe(Observable observable, final ProgressSubscriber subscriber, final String url, boolean saveCache, boolean forced) {
        // The url is the cache key. saveCache true stores each handled result, and forced true
        // skips the cache. The dialog is attached inside the source passed to load, so with forced
        // false it shows only if the cache completes empty and the network source is subscribed.
        RetrofitCacheHelper.load(url, observable.compose(RxHelper.handleResult())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                subscriber.showProgressDialog();
                            }
                        }), saveCache, forced).subscribe(subscriber);
    }

    /**
     * 调用方法时需要传入ActivityLifeCycleEvent
     *
     * @param observable
     * @param subscriber
     * @param url
     * @param saveCache               true
     * @param forced                  false
     * @param event                   ActivityLifeCycleEvent.DESTROY
     * @param publishSubjectLifeEvent
     */
    public void toSubscribe(Observable observable, final ProgressSubscriber subscriber, final String url, boolean saveCache, boolean forced, ActivityLifeCycleEvent event, PublishSubject<ActivityLifeCycleEvent> publishSubjectLifeEvent) {
        // Identical to the overload above, except that RxHelper also receives the lifecycle event
        // and subject.
        RetrofitCacheHelper.load(url, observable.compose(RxHelper.handleResult(event, publishSubjectLifeEvent))
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                subscriber.showProgressDialog();
                            }
                        }), saveCache, forced).subscribe(subscriber);

    }

    /**
     * The holder is initialized, creating INSTANCE, on the first getInstance call, and JVM class
     * initialization runs that only once.
     */
    private static class SingletonHolder {
        private static final HttpHelper INSTANCE = new HttpHelper();
    }
}
