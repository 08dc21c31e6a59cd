/*
 * Combines a Hawk cache read with a network Observable, both keyed by the same string, and chooses
 * between them with the forced flag.
 */
package zyt.clife.v1.helper;

import com.orhanobut.hawk.Hawk;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import zyt.clife.v1.utils.StringUtils;

public class RetrofitCacheHelper {

    public static <T> Observable<T> load(final String cacheKey, Observable<T> source, boolean saveCache, boolean forced) {

        //获取缓存数据
        Observable<T> cache = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // A null or empty key, like a missing entry, completes without emitting, so concat
                // moves on to the network source.
                if (StringUtils.isNullOrEmpty(cacheKey)) {
                    subscriber.onCompleted();
                } else {
                    T value = Hawk.get(cacheKey);
                    if (value != null) {
                        // onCompleted is not called here. first() takes this value and
                        // unsubscribes, so the network source is never subscribed.
                        subscriber.onNext(value);
                    } else {
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        //从网络获取数据，并缓存数据
        if (saveCache) {
            source = source.map(new Func1<T, T>() {
                @Override
                public T call(T t) {
                    // Each network result is written before being passed on, so the next
                    // non-forced load with this key is served from the cache.
                    Hawk.put(cacheKey, t);
                    return t;
                }
            });
        }

        if (forced) {
            return source;
        } else {
            // first() signals an error if neither the cache nor the source emits anything.
            return Observable.concat(cache, source).first();
        }

    }
}
