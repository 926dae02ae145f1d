/*
 * Parses the ad config JSON into a tree of companies, each holding places that carry a code and an
 * extra text. parse builds the whole tree in one pass and returns it, and the getters hand out the
 * live lists.
 */
package sdk.core.base.app.config;

import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/*===============================================================================
class name:	AdConfig
Function： 广告配置 {"companies":[{"places":[{"code":..,"extra":"{json}"}]}]}
===============================================================================*/
public class AdConfig {
    /**
     * Fields are filled only by parse; a place that lacks code or extra gets "" from optString.
     */
    public static class Place {
        private String code;
        private String extra;

        public String getCode() {
            return code;
        }

        /** JSON text, e.g. {"isShiled":1,"isShiledApi":0}. */
        public String getExtra() {
            return extra;
        }
    }

    public static class Company {
        private final ArrayList<Place> places = new ArrayList<Place>();

        public ArrayList<Place> getPlaces() {
            return places;
        }
    }

    private final ArrayList<Company> companies = new ArrayList<Company>();

    /** Returns null when the text is no ad config. */
    public static AdConfig parse(String text) {
        try {
            AdConfig config = new AdConfig();
            // A missing companies array or a non-object entry throws JSONException, so any such
            // defect rejects the whole config rather than skipping one entry.
            JSONArray companies = new JSONObject(text).getJSONArray("companies");
            for (int i = 0; i < companies.length(); i++) {
                Company company = new Company();
                // A company without places is kept with an empty list.
                JSONArray places = companies.getJSONObject(i).optJSONArray("places");
                for (int j = 0; places != null && j < places.length(); j++) {
                    JSONObject item = places.getJSONObject(j);
                    Place place = new Place();
                    place.code = item.optString("code");
                    place.extra = item.optString("extra");
                    company.places.add(place);
                }
                config.companies.add(company);
            }
            return config;
        } catch (JSONException e) {
            LogUtil.error("AdConfig", "parse failed: " + e);
            return null;
        }
    }

    /**
     * The returned list is the config's own, so a caller's changes are seen by every other holder.
     */
    public ArrayList<Company> getCompanies() {
        return companies;
    }
}
