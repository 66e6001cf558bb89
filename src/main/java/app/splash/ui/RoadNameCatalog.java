/*
 * Holds mutable map and display settings in public fields, a fixed list of Taiwanese region and
 * road labels, and static helpers that turn raw group and title strings into those labels and read
 * the device locale. Callers share one eagerly built object through instance or getInstance, so a
 * field written by one caller is seen by every other caller using that object. normalizeRoadName
 * depends only on its two arguments and on the order of its prefix tests. localeTag and
 * isTaiwanLocale read the default locale on each call and cache nothing, so they follow a locale
 * change.
 */
package app.splash.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.LocaleList;

import app.common.util.AppUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class RoadNameCatalog {
    /**
     * Starts at (-1, -1), the same as the separate latitude and longitude defaults; nothing here
     * keeps location and the two doubles in step, so a writer must update both forms.
     */
    public LatLng location = new LatLng(-1.0d, -1.0d);
    public double latitude = -1.0d;
    public double longitude = -1.0d;
    public float zoom = 15.0f;
    public boolean clustered = false;
    public String openGroup = "";

    public int imageHeight = 0;
    public boolean selected = false;
    public boolean showSpeed = true;
    public boolean speedWestbound = false;
    public boolean speedNorthbound = false;
    /**
     * Left uninitialised, so it starts false while the coordinates still hold their -1 defaults.
     */
    public boolean hasLocation;

    public int screenWidthDp;
    public int refreshSeconds = 30;

    /**
     * All three colours are fully opaque (alpha 255) and differ only in their red, green and blue
     * parts; being static final, they are shared by every instance.
     */
    public static final int routeColorStrong = Color.argb(255, 10, 194, 200);
    public static final int routeColorMedium = Color.argb(255, 100, 194, 200);
    public static final int routeColorLight = Color.argb(255, 167, 232, 234);

    /**
     * Order is 14 city and county names, 12 national-road labels, 15 expressway labels, 36
     * provincial-road labels, then 5 group names. Every literal that the Taiwan branches of
     * normalizeRoadName return appears here. The Singapore, Japan, French and Korea results do
     * not.
     */
    public static final String[] roadNames = new String[]{
        // 基隆市
        "基隆市",
        // 台北市
        "台北市",
        // 新北市
        "新北市",
        // 桃園市
        "桃園市",
        // 新竹市
        "新竹市",
        // 台中市
        "台中市",
        // 彰化縣
        "彰化縣",
        // 南投縣
        "南投縣",
        // 嘉義市
        "嘉義市",
        // 嘉義縣
        "嘉義縣",
        // 台南市
        "台南市",
        // 高雄市
        "高雄市",
        // 屏東縣
        "屏東縣",
        // 宜蘭縣
        "宜蘭縣",

        // 國道類
        "南港聯絡道",
        "國道汐五高架",
        "高港高架",
        "國道1號",
        "國道2號",
        "國道3號",
        "國道3甲",
        "國道4號",
        "國道5號",
        "國道6號",
        "國道8號",
        "國道10號",

        // 快速公路
        "快速公路61號",
        "快速公路62號",
        "快速公路63號",
        "快速公路64號",
        "快速公路65號",
        "快速公路66號",
        "快速公路68號",
        "快速公路72號",
        "快速公路74號",
        "快速公路76號",
        "快速公路78號",
        "快速公路82號",
        "快速公路84號",
        "快速公路86號",
        "快速公路88號",

        // 省道類
        "省道1號",
        "省道2號",
        "省道3號",
        "省道4號",
        "省道5號",
        "省道6號",
        "省道7號",
        "省道8號",
        "省道9號",
        "省道10號",
        "省道11號",
        "省道12號",
        "省道13號",
        "省道14號",
        "省道15號",
        "省道16號",
        "省道17號",
        "省道18號",
        "省道19號",
        "省道20號",
        "省道21號",
        "省道22號",
        "省道23號",
        "省道24號",
        "省道25號",
        "省道26號",
        "省道27號",
        "省道28號",
        "省道29號",
        "省道30號",
        "省道31號",
        "省道39號",
        "省道128號",
        "省道144號",
        "省道148號",
        "省道191號",

        "國道/快速道路",
        "省道",
        "縣道",
        "水利署",
        "國家風景區",
    };

    /**
     * Created once when the class loads; the public constructor still allows other instances,
     * which do not share this one's field values.
     */
    public static final RoadNameCatalog instance = new RoadNameCatalog();

    public RoadNameCatalog() {
    }


    /**
     * Maps a raw group name plus an item title to a display group. For the two highway group
     * spellings, 省道 and 基隆市, the title is tested against prefixes in order, and the first match
     * wins. Other groups map by roadName alone, except the Korea pair, which also reads the title.
     * A null roadName throws NullPointerException at the first equals call; a null title throws
     * once a branch calls startsWith on it. Example: ("省道", "台9甲線...") returns "省道9號".
     */
    public static String normalizeRoadName(String roadName, String title) {
        if (roadName.equals("國道/快速道路") || roadName.equals("國道/快速道路_1968")) {
            // Each prefix ends with 號, so 國道1號, which is tested first, does not capture a title
            // beginning 國道10號; that title reaches its own test further down.
            if (title.startsWith("國道1號")) {
                return "國道1號";
            } else if (title.startsWith("國道2號")) {
                return "國道2號";
            } else if (title.startsWith("國道3號")) {
                return "國道3號";
            } else if (title.startsWith("國道4號")) {
                return "國道4號";
            } else if (title.startsWith("國道5號")) {
                return "國道5號";
            } else if (title.startsWith("國道6號")) {
                return "國道6號";
            } else if (title.startsWith("國道8號")) {
                return "國道8號";
            } else if (title.startsWith("國道10號")) {
                return "國道10號";
            } else if (title.startsWith("國3甲")) {
                return "國道3甲";
            }  else if (title.startsWith("國道3甲")) {
                return "國道3甲";
            }  else if (title.startsWith("快速公路62號")) {
                return "快速公路62號";
            }  else if (title.startsWith("快速公路64號")) {
                return "快速公路64號";
            }  else if (title.startsWith("快速公路66號")) {
                return "快速公路66號";
            }  else if (title.startsWith("快速公路68號")) {
                return "快速公路68號";
            }  else if (title.startsWith("快速公路72號")) {
                return "快速公路72號";
            }  else if (title.startsWith("快速公路74號")) {
                return "快速公路74號";
            }  else if (title.startsWith("快速公路76號")) {
                return "快速公路76號";
            }  else if (title.startsWith("快速公路78號")) {
                return "快速公路78號";
            }  else if (title.startsWith("快速公路82號")) {
                return "快速公路82號";
            }  else if (title.startsWith("快速公路84號")) {
                return "快速公路84號";
            }  else if (title.startsWith("快速公路86號")) {
                return "快速公路86號";
            }  else if (title.startsWith("快速公路88號")) {
                return "快速公路88號";
            }  else if (title.startsWith("南港聯絡道")) {
                return "南港聯絡道";
            }  else if (title.startsWith("港西聯外道路")) {
                return "南港聯絡道";
            }  else if (title.startsWith("汐五高架")) {
                return "國道汐五高架";
            }  else if (title.startsWith("國道汐五高架")) {
                return "國道汐五高架";
            }  else if (title.startsWith("高港高架")) {
                return "高港高架";
            }  else if (title.startsWith("台2己")) {
                return "省道2號";
            }
        } else if (roadName.equals("省道")) {
            // Within the provincial group, county-road titles split off to 縣道 first. For each 台N線
            // prefix, the trailing 線 keeps 台1線 from matching a 台10線 or 台19線 title. Lettered
            // branches such as 台1甲線 fold into their base route.
            if (title.startsWith("縣道")) {
                return "縣道";
            } else if (title.startsWith("縣110線")) {
                return "縣道";
            } else if (title.startsWith("縣118線")) {
                return "縣道";
            } else if (title.startsWith("台1線")) {
                return "省道1號";
            } else if (title.startsWith("台1甲線")) {
                return "省道1號";
            } else if (title.startsWith("台1乙線")) {
                return "省道1號";
            } else if (title.startsWith("台1丙線")) {
                return "省道1號";
            } else if (title.startsWith("台1丁線")) {
                return "省道1號";
            } else if (title.startsWith("台1己線")) {
                return "省道1號";
            } else if (title.startsWith("台2線")) {
                return "省道2號";
            } else if (title.startsWith("台2甲線")) {
                return "省道2號";
            } else if (title.startsWith("台2乙線")) {
                return "省道2號";
            } else if (title.startsWith("台2丙線")) {
                return "省道2號";
            } else if (title.startsWith("台2丁線")) {
                return "省道2號";
            } else if (title.startsWith("台2戊線")) {
                return "省道2號";
            } else if (title.startsWith("台2己")) {
                return "省道2號";
            } else if (title.startsWith("台2庚線")) {
                return "省道2號";
            } else if (title.startsWith("台3線")) {
                return "省道3號";
            } else if (title.startsWith("台3乙線")) {
                return "省道3號";
            } else if (title.startsWith("台4線")) {
                return "省道4號";
            } else if (title.startsWith("台5線")) {
                return "省道5號";
            } else if (title.startsWith("台6線")) {
                return "省道6號";
            } else if (title.startsWith("台7線")) {
                return "省道7號";
            } else if (title.startsWith("台7甲線")) {
                return "省道7號";
            } else if (title.startsWith("台7乙線")) {
                return "省道7號";
            } else if (title.startsWith("台7丙線")) {
                return "省道7號";
            } else if (title.startsWith("台7丁線")) {
                return "省道7號";
            } else if (title.startsWith("台8線")) {
                return "省道8號";
            } else if (title.startsWith("台9線")) {
                return "省道9號";
            } else if (title.startsWith("台9甲線")) {
                return "省道9號";
            } else if (title.startsWith("台9丙線")) {
                return "省道9號";
            } else if (title.startsWith("台9丁線")) {
                return "省道9號";
            } else if (title.startsWith("台9戊線")) {
                return "省道9號";
            } else if (title.startsWith("台10線")) {
                return "省道10號";
            } else if (title.startsWith("台10乙線")) {
                return "省道10號";
            } else if (title.startsWith("台11線")) {
                return "省道11號";
            } else if (title.startsWith("台11甲線")) {
                return "省道11號";
            } else if (title.startsWith("台11丙線")) {
                return "省道11號";
            } else if (title.startsWith("台12線")) {
                return "省道12號";
            } else if (title.startsWith("台13線")) {
                return "省道13號";
            } else if (title.startsWith("台13甲線")) {
                return "省道13號";
            } else if (title.startsWith("台14線")) {
                return "省道14號";
            } else if (title.startsWith("台14甲線")) {
                return "省道14號";
            } else if (title.startsWith("台14乙線")) {
                return "省道14號";
            } else if (title.startsWith("台14丙線")) {
                return "省道14號";
            } else if (title.startsWith("台15線")) {
                return "省道15號";
            } else if (title.startsWith("台16線")) {
                return "省道16號";
            } else if (title.startsWith("台17線")) {
                return "省道17號";
            } else if (title.startsWith("台18線")) {
                return "省道18號";
            } else if (title.startsWith("台19線")) {
                return "省道19號";
            } else if (title.startsWith("台19甲線")) {
                return "省道19號";
            } else if (title.startsWith("台20線")) {
                return "省道20號";
            } else if (title.startsWith("台20甲線")) {
                return "省道20號";
            } else if (title.startsWith("台21線")) {
                return "省道21號";
            } else if (title.startsWith("台21甲線")) {
                return "省道21號";
            } else if (title.startsWith("台22線")) {
                return "省道22號";
            } else if (title.startsWith("台23線")) {
                return "省道23號";
            } else if (title.startsWith("台24線")) {
                return "省道24號";
            } else if (title.startsWith("台25線")) {
                return "省道25號";
            } else if (title.startsWith("台26線")) {
                return "省道26號";
            } else if (title.startsWith("台27線")) {
                return "省道27號";
            } else if (title.startsWith("台27甲線")) {
                return "省道27號";
            } else if (title.startsWith("台28線")) {
                return "省道28號";
            } else if (title.startsWith("台29線")) {
                return "省道29號";
            } else if (title.startsWith("台30線")) {
                return "省道30號";
            } else if (title.startsWith("台31線")) {
                return "省道31號";
            } else if (title.startsWith("台39線")) {
                return "省道39號";
            } else if (title.startsWith("台61線")) {
                return "快速公路61號";
            } else if (title.startsWith("台61甲線")) {
                return "快速公路61號";
            } else if (title.startsWith("台61乙線")) {
                return "快速公路61號";
            } else if (title.startsWith("台62線")) {
                return "快速公路62號";
            } else if (title.startsWith("台62甲線")) {
                return "快速公路62號";
            } else if (title.startsWith("台63線")) {
                return "快速公路63號";
            } else if (title.startsWith("台64線")) {
                return "快速公路64號";
            } else if (title.startsWith("台65線")) {
                return "快速公路65號";
            } else if (title.startsWith("台66線")) {
                return "快速公路66號";
            } else if (title.startsWith("台68線")) {
                return "快速公路68號";
            } else if (title.startsWith("台72線")) {
                return "快速公路72號";
            } else if (title.startsWith("台74線")) {
                return "快速公路74號";
            } else if (title.startsWith("台74甲線")) {
                return "快速公路74號";
            } else if (title.startsWith("台76線")) {
                return "快速公路76號";
            } else if (title.startsWith("台78線")) {
                return "快速公路78號";
            } else if (title.startsWith("台82線")) {
                return "快速公路82號";
            } else if (title.startsWith("台84線")) {
                return "快速公路84號";
            } else if (title.startsWith("台86線")) {
                return "快速公路86號";
            } else if (title.startsWith("台88線")) {
                return "快速公路88號";

            } else if (title.startsWith("快速公路66號")) {
                return "快速公路66號";
            } else if (title.startsWith("快速公路68號")) {
                return "快速公路68號";
            } else if (title.startsWith("快速公路72號")) {
                return "快速公路72號";
            } else if (title.startsWith("快速公路74號")) {
                return "快速公路74號";
            } else if (title.startsWith("快速公路76號")) {
                return "快速公路76號";
            } else if (title.startsWith("快速公路78號")) {
                return "快速公路78號";
            } else if (title.startsWith("快速公路82號")) {
                return "快速公路82號";
            } else if (title.startsWith("快速公路84號")) {
                return "快速公路84號";
            } else if (title.startsWith("快速公路86號")) {
                return "快速公路86號";
            } else if (title.startsWith("快速公路88號")) {
                return "快速公路88號";

            } else if (title.startsWith("128線")) {
                return "省道128號";
            } else if (title.startsWith("144線")) {
                return "省道144號";
            } else if (title.startsWith("148線")) {
                return "省道148號";
            } else if (title.startsWith("191甲線")) {
                return "省道191號";
            }
        } else if (roadName.equals("基隆市")) {
            // Only two title prefixes move a 基隆市 item: 新北市 goes to that city's group and 宜蘭 goes
            // to 縣道. Any other title stays 基隆市.
            if (title.startsWith("新北市")) {
                return "新北市";
            } else if (title.startsWith("宜蘭")) {
                return "縣道";
            }
        } else if (roadName.equals("宜蘭縣") || roadName.equals("宜蘭縣2")) {
            // Both spellings return 宜蘭縣 whatever the title is.
            return "宜蘭縣";
        } else if (roadName.equals("Singapore1") || roadName.equals("Singapore2")) {
            // Both variant names collapse to one region name without looking at the title.
            return "Singapore";
        } else if (roadName.equals("Japan-大阪府-大阪市中央区宗右衛門町")) {
            // regional name to prefecture name
            return "Japan-大阪府";
        } else if (roadName.equals("French_Environment") || roadName.equals("French_CenterEst")) {
            // Both variant names collapse to one region name without looking at the title.
            return "French";
        } else if (roadName.equals("Korea-Express") || roadName.equals("Korea-State")) {
            // a title starting with "[...]" is reduced to the bracketed part
            return (title.startsWith("["))
                ? AppUtils.substringBetween(title, "[", "]") : roadName;
        }

        // Reached by any unlisted roadName, and by the prefix-tested groups when no prefix
        // matches. Unknown input therefore passes through unchanged, including the _1968 highway
        // spelling.
        return roadName;
    }


    /**
     * Joins language and country with a hyphen, so a zh_TW default gives "zh-TW". An empty country
     * still keeps the hyphen, giving for example "en-". Script and variant are dropped, so
     * zh-Hant-TW also gives "zh-TW".
     */
    public static String localeTag() {
        String country;
        String language;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later, only the first, highest-priority entry of the user's
            // preferred list is used.
            language = LocaleList.getDefault().get(0).getLanguage();
            country = LocaleList.getDefault().get(0).getCountry();
        } else {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        }

        return language + "-" + country;
    }

    /**
     * Returns the shared object built at class load, so the result is never null.
     */
    public static RoadNameCatalog getInstance() {
        return instance;
    }

    /**
     * Returns a boxed Boolean that is never null. On N and later, the first preferred locale must
     * equal Locale.TAIWAN exactly, and a locale that carries a script, such as zh-Hant-TW, fails
     * that test. The tag check below then still matches it, because localeTag drops the script.
     */
    public static Boolean isTaiwanLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (LocaleList.getDefault().get(0).equals(Locale.TAIWAN)) {
                return true;
            }
        }
        // Before N this is the only test; upper-casing the tag lets zh-TW and ZH-tw match alike.
        if (localeTag().toUpperCase().equals("ZH-TW")) {
            return true;
        }

        return false;
    }
}
