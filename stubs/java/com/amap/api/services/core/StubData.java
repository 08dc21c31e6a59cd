/*
 * Part of the stand-in for the AMap SDK (not the SDK's own class; the SDK's cloud services are not reachable here).
 * Loads the stand-in's data file amap-data.json (stubs/resources, read from the class path) with Gson and
 * answers the look-ups behind the stand-in searches: nearest city and district, city by name, POIs.
 * Also holds the great-circle distance used by AMapUtils and the searches.
 */
package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StubData {
    /** Result code of a successful search (what the app tests for). */
    public static final int CODE_SUCCESS = 1000;
    /** The stand-in's code for a search it cannot answer (bad query, unknown city, no forecast data). */
    public static final int CODE_FAILED = 1900;

    private static final double EARTH_RADIUS = 6371000.0;
    private static StubData instance;

    public List<City> cities = new ArrayList<City>();
    public List<Poi> pois = new ArrayList<Poi>();

    public static class City {
        public String name;
        public String province;
        public double lat;
        public double lng;
        public List<District> districts = new ArrayList<District>();
        public Weather weather;
    }

    public static class District {
        public String name;
        public double lat;
        public double lng;
    }

    public static class Weather {
        public String weather;
        public String temperature;
    }

    public static class Poi {
        public String id;
        public String title;
        public String type;
        public String city;
        public String address;
        public double lat;
        public double lng;
    }

    /** The data of amap-data.json, read once. */
    public static synchronized StubData get() {
        if (instance == null) {
            InputStream in = StubData.class.getClassLoader().getResourceAsStream("amap-data.json");
            if (in == null) {
                throw new IllegalStateException("amap-data.json is not on the class path");
            }
            try {
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                instance = new Gson().fromJson(reader, StubData.class);
                reader.close();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("amap-data.json: " + e.getMessage(), e);
            }
        }
        return instance;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public City nearestCity(double lat, double lng) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City city : cities) {
            double d = distance(lat, lng, city.lat, city.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        return best;
    }

    public District nearestDistrict(City city, double lat, double lng) {
        District best = null;
        double bestDistance = Double.MAX_VALUE;
        for (District district : city.districts) {
            double d = distance(lat, lng, district.lat, district.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = district;
            }
        }
        return best;
    }

    /** The city called name, with or without its trailing "市"; null when there is none. */
    public City cityByName(String name) {
        if (name == null) {
            return null;
        }
        String key = stripCity(name.trim());
        for (City city : cities) {
            if (stripCity(city.name).equals(key)) {
                return city;
            }
        }
        return null;
    }

    private static String stripCity(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
