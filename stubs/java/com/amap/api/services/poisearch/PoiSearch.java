/*
 * Stand-in for the AMap SDK's PoiSearch (the SDK's cloud search is not reachable here).
 * searchPOIAsyn looks the keyword up in the POIs of the stand-in's data file (amap-data.json): a POI matches when
 * its title or type contains the keyword, and lies within the bound's circle (or, without a bound, in the query's
 * city). Results are sorted by distance when the bound asks for it, paged by the query, and handed to the
 * listener on the main looper with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches the bundled POIs on the calling thread and posts one page to the listener, whereas the
 * SDK's class runs the search off the calling thread.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return ctgr;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /**
     * Circles only here; the SDK's SearchBound also takes a rectangle or a polygon.
     */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radius;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final int code;
        final PoiResult result;
        if (q == null) {
            code = StubData.CODE_FAILED;
            result = null;
        } else {
            code = StubData.CODE_SUCCESS;
            result = new PoiResult(q, b, search(q, b));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    private static ArrayList<PoiItem> search(Query q, SearchBound b) {
        String keyword = q.getQueryString() != null ? q.getQueryString().trim() : "";
        StubData data = StubData.get();
        StubData.City queryCity = data.cityByName(q.getCity());
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (StubData.Poi poi : data.pois) {
            // The query's category is never used here, unlike the SDK, which filters by it.
            boolean matches = keyword.isEmpty() || contains(poi.title, keyword) || contains(poi.type, keyword);
            if (!matches) {
                continue;
            }
            PoiItem item = new PoiItem(poi.id, new LatLonPoint(poi.lat, poi.lng), poi.title, poi.address);
            if (b != null) {
                double d = StubData.distance(b.getCenter().getLatitude(), b.getCenter().getLongitude(), poi.lat, poi.lng);
                if (d > b.getRange()) {
                    continue;
                }
                item.setDistance((int) Math.round(d));
            } else if (queryCity == null || !queryCity.name.equals(poi.city)) {
                continue;
            }
            found.add(item);
        }
        if (b != null && b.isDistanceSort()) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem c) {
                    return Integer.compare(a.getDistance(), c.getDistance());
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int from = Math.max(0, q.getPageNum()) * q.getPageSize();
        for (int i = from; i < found.size() && i < from + q.getPageSize(); i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
}
