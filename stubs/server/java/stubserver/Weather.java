/*
 * Answers the three weather paths for whichever place in the tables loaded at construction lies
 * nearest the asked coordinates. Every reading is computed from that place's figures and the
 * request time. It does not use live observations.
 */
package stubserver;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OpenWeatherMap 2.5 API (http://api.openweathermap.org/data/2.5/): weather,
 * forecast (3-hour slots) and forecast/daily, in that API's JSON, for the held place
 * (weather/places.tsv) nearest the asked lat/lon, at the time of the request. A place's temperature
 * follows its day's range (coldest at 03:00, warmest at 15:00 local sun time); its days cycle through
 * the conditions it lists; sunrise and sunset come from its latitude and the date.
 */
final class Weather {

    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class Place {
        String name;
        String country;
        double lat;
        double lon;
        double low;
        double high;
        int humidity;
        int pressure;
        double wind;
        int windDeg;
        int[] conditions;
        double[] shifts;
    }

    private final List<Place> places = new ArrayList<>();
    private final Map<Integer, String[]> conditions = new HashMap<>();

    Weather(Path dir) throws IOException {
        for (String[] row : rows(dir.resolve("conditions.tsv"))) {
            conditions.put(Integer.parseInt(row[0]), row);
        }
        for (String[] row : rows(dir.resolve("places.tsv"))) {
            Place p = new Place();
            p.name = row[0];
            p.country = row[1];
            p.lat = Double.parseDouble(row[2]);
            p.lon = Double.parseDouble(row[3]);
            p.low = Double.parseDouble(row[4]);
            p.high = Double.parseDouble(row[5]);
            p.humidity = Integer.parseInt(row[6]);
            p.pressure = Integer.parseInt(row[7]);
            p.wind = Double.parseDouble(row[8]);
            p.windDeg = Integer.parseInt(row[9]);
            String[] days = row[10].trim().split("\\s+");
            p.conditions = new int[days.length];
            p.shifts = new double[days.length];
            for (int i = 0; i < days.length; i++) {
                int sign = Math.max(days[i].indexOf('+'), days[i].indexOf('-'));
                p.conditions[i] = Integer.parseInt(days[i].substring(0, sign));
                p.shifts[i] = Double.parseDouble(days[i].substring(days[i].charAt(sign) == '+' ? sign + 1 : sign));
            }
            places.add(p);
        }
    }

    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    StubServer.Reply answer(String path, Map<String, String> query, long now) {
        if (!path.equals("/data/2.5/weather") && !path.equals("/data/2.5/forecast") && !path.equals("/data/2.5/forecast/daily")) {
            return StubServer.Reply.json(404, obj("cod", "404", "message", "Internal error"));
        }
        // The real service also requires an appid key, answering 401 without one, and translates
        // descriptions by lang. It also finds places by q, id or zip. This stub ignores appid and
        // lang, and answers any request without both lat and lon with 400.
        if (!query.containsKey("lat") || !query.containsKey("lon")) {
            return StubServer.Reply.json(400, obj("cod", "400", "message", "Nothing to geocode"));
        }
        Place p = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        String units = query.getOrDefault("units", "standard");
        Object city = obj("name", p.name, "coord", obj("lat", p.lat, "lon", p.lon), "country", p.country);
        if (path.endsWith("/weather")) {
            long day = day(p, now);
            long[] sun = sun(p, day);
            // The real current-weather reply also carries fields such as clouds, visibility,
            // timezone and the city id, which this stub leaves out.
            return StubServer.Reply.json(200, obj("coord", obj("lon", p.lon, "lat", p.lat), "weather", conditions(p, now),
                    "base", "stations", "main", obj("temp", temp(temperature(p, now), units), "pressure", p.pressure,
                            "humidity", p.humidity, "temp_min", temp(p.low + shift(p, day), units),
                            "temp_max", temp(p.high + shift(p, day), units)),
                    "wind", obj("speed", speed(p.wind, units), "deg", p.windDeg), "dt", now,
                    "sys", obj("country", p.country, "sunrise", sun[0], "sunset", sun[1]), "name", p.name, "cod", 200));
        }
        List<Object> list = new ArrayList<>();
        if (path.endsWith("/forecast")) {
            int count = StubServer.intParam(query, "cnt", 40);
            long first = Math.floorDiv(now, 10800) * 10800;
            for (int i = 0; i < count; i++) {
                long t = first + i * 10800L;
                double temp = temp(temperature(p, t), units);
                list.add(obj("dt", t, "main", obj("temp", temp, "temp_min", temp, "temp_max", temp, "pressure", p.pressure,
                        "humidity", p.humidity), "weather", conditions(p, t),
                        "wind", obj("speed", speed(p.wind, units), "deg", p.windDeg),
                        "dt_txt", LocalDateTime.ofEpochSecond(t, 0, ZoneOffset.UTC).format(DT_TXT)));
            }
        } else {
            int count = StubServer.intParam(query, "cnt", 7);
            for (int i = 0; i < count; i++) {
                long day = day(p, now) + i;
                long midnight = day * 86400 - Math.round(p.lon * 240);
                long[] sun = sun(p, day);
                list.add(obj("dt", midnight + 12 * 3600, "sunrise", sun[0], "sunset", sun[1],
                        "temp", obj("day", temp(temperature(p, midnight + 12 * 3600), units),
                                "min", temp(p.low + shift(p, day), units), "max", temp(p.high + shift(p, day), units),
                                "night", temp(temperature(p, midnight), units),
                                "eve", temp(temperature(p, midnight + 18 * 3600), units),
                                "morn", temp(temperature(p, midnight + 6 * 3600), units)),
                        "pressure", p.pressure, "humidity", p.humidity, "weather", conditions(p, midnight + 12 * 3600),
                        "speed", speed(p.wind, units), "deg", p.windDeg));
            }
        }
        return StubServer.Reply.json(200, obj("cod", "200", "message", 0, "cnt", list.size(), "list", list, "city", city));
    }

    private Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double dLon = Math.toRadians(((p.lon - lon) % 360 + 540) % 360 - 180) * Math.cos(Math.toRadians((p.lat + lat) / 2));
            double dLat = Math.toRadians(p.lat - lat);
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                best = p;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** The day number (days since 1970-01-01) at the place's sun time. */
    private static long day(Place p, long t) {
        return Math.floorDiv(t + Math.round(p.lon * 240), 86400);
    }

    private static double shift(Place p, long day) {
        return p.shifts[(int) Math.floorMod(day, (long) p.shifts.length)];
    }

    /** °C at time t. */
    private static double temperature(Place p, long t) {
        double hour = Math.floorMod(t + Math.round(p.lon * 240), 86400L) / 3600.0;
        return (p.low + p.high) / 2 + shift(p, day(p, t)) + (p.high - p.low) / 2 * Math.sin(2 * Math.PI * (hour - 9) / 24);
    }

    /** Sunrise and sunset (epoch seconds) of a day at the place. */
    private static long[] sun(Place p, long day) {
        long noon = day * 86400 - Math.round(p.lon * 240) + 43200;
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (LocalDate.ofEpochDay(day).getDayOfYear() + 10) / 365));
        double cos = -Math.tan(Math.toRadians(p.lat)) * Math.tan(declination);
        long half = Math.round(Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15 * 3600);
        return new long[] {noon - half, noon + half};
    }

    private Object conditions(Place p, long t) {
        String[] c = conditions.get(p.conditions[(int) Math.floorMod(day(p, t), (long) p.conditions.length)]);
        long[] sun = sun(p, day(p, t));
        String icon = c[3] + (t >= sun[0] && t < sun[1] ? "d" : "n");
        List<Object> list = new ArrayList<>();
        list.add(obj("id", Integer.parseInt(c[0]), "main", c[1], "description", c[2], "icon", icon));
        return arr(list);
    }

    private static double temp(double celsius, String units) {
        return "metric".equals(units) ? celsius : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
    }

    private static double speed(double metresPerSecond, String units) {
        return "imperial".equals(units) ? metresPerSecond * 2.23694 : metresPerSecond;
    }
}
