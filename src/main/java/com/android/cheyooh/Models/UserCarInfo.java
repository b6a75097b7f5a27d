/*
 * Holds one car belonging to the user as a serializable record. It carries plate and identity
 * fields, violation totals, and insurance and maintenance dates, all kept as strings apart from a
 * few flags and one number. Every persistence method gets the UserCarDatabase singleton from a
 * Context and passes this object or a list to it. The instance methods first check that carId or
 * lpn is non-empty. buildFromXmlMap fills a new car from a string map, and getHasChangedCarinfo
 * rewrites a car's violation totals from a list of TrafficViolation records. Two cars are equal
 * when their plate numbers match.
 */
package com.android.cheyooh.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.database.UserCarDatabase;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Title: This class for car information
 */
public class UserCarInfo implements Serializable {

    /**
     * Fixed so serialized cars stay readable as long as this value is unchanged, even if the
     * class's computed id would differ.
     */
    private static final long serialVersionUID = -6339388181598147528L;

    private String car_name = "";// 车的名称

    /**
     * Defaults to "02", but buildFromXmlMap overwrites it with "" when the map has no "type" key.
     */
    private String carTypeNo = "02";// 车的类型编号
    
    private String lpn = "";// 车牌号

    private String vao = "";// 发动机号

    private String phone = "";// 用户的手机号码号

    private String vin = "";// 车架号

    private String vfn = "";// 档案编号

    private String un = "";// 用户名称

    private String pw = "";// 用户密码

    private String rn = "";

    private String owner = "";// 车主

    private String car_pic = "";// 车的图片

    /**
     * Each new instance gets a random UUID, so the empty-carId checks below only fire after
     * setCarId("") has been called.
     */
    private String carId = UUID.randomUUID().toString();// 车辆编号

    /**
     * Violation count, fine and points are stored as decimal strings; getHasChangedCarinfo writes
     * them from int totals.
     */
    private String illegal_count = "";// 车辆违章数
    
    private String fine = "";// 违章金额

    private String points = "";// 车辆扣分

    private boolean safeDealTimeCheck = true;// 首次购买时间是否显示
    
    private boolean safeRegDateCheck = true;// 保险首次上牌日期是否显示
    
    private String carType = "";// 车的类型

    private String safeDealTime = "";// 首次购买时间
    
    private String safeRegDate = "";// 首次上牌日期
    
    /**
     * Starts at 0.0, and buildFromXmlMap also stores 0 when the map value is missing or empty.
     */
    private double maintainDic;// 保养里程
    
    private String maintainDate = "";// 保养时间
    
    /**
     * Unlike most fields above, this and the next four start as null rather than "" until a setter
     * or buildFromXmlMap assigns them.
     */
    private String buytime;// 购车时间

    private String city_id;// 城市ID
    
    private String brand_id;// 品牌ID
    
    private String coverImage;// 汽车封面

    private String local;
    
    private boolean canAgency;

	public boolean isCanAgency() {
		return canAgency;
	}

	public void setCanAgency(boolean canAgency) {
		this.canAgency = canAgency;
	}

	public String getCarTypeNo() {
		return carTypeNo;
	}

	public void setCarTypeNo(String carTypeNo) {
		this.carTypeNo = carTypeNo;
	}
    
	public String getIllegalCount() {
		return illegal_count;
	}

	public void setIllegalCount(String illegal_count) {
		this.illegal_count = illegal_count;
	}

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getCityId() {
        return city_id;
    }

    public void setCityId(String city_id) {
        this.city_id = city_id;
    }

    public String getBrandId() {
        return brand_id;
    }

    public void setBrandId(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarPicUrl() {
        return car_pic;
    }

    public void setCarPicUrl(String car_pic) {
        this.car_pic = car_pic;
    }

    public String getCarName() {
        return car_name;
    }

    public void setCarName(String car_name) {
        this.car_name = car_name;
    }

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public String getVao() {
        return vao;
    }

    public void setVao(String vao) {
        this.vao = vao;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVfn() {
        return vfn;
    }

    public void setVfn(String vfn) {
        this.vfn = vfn;
    }

    public String getUserName() {
        return un;
    }

    public void setUserName(String un) {
        this.un = un;
    }

    public String getPassWord() {
        return pw;
    }

    public void setPassWord(String pw) {
        this.pw = pw;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    public boolean isSafeDealTimeCheck() {
		return safeDealTimeCheck;
	}

	public void setSafeDealTimeCheck(boolean safeDealTimeCheck) {
		this.safeDealTimeCheck = safeDealTimeCheck;
	}

    
    public boolean isSafeRegDateCheck() {
		return safeRegDateCheck;
	}

	public void setSafeRegDateCheck(boolean safeRegDateCheck) {
		this.safeRegDateCheck = safeRegDateCheck;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}
    
	public String getSafeDealTime() {
		return safeDealTime;
	}

	public void setSafeDealTime(String safeDealTime) {
		this.safeDealTime = safeDealTime;
	}

	public String getSafeRegDate() {
		return safeRegDate;
	}

	public void setSafeRegDate(String safeRegDate) {
		this.safeRegDate = safeRegDate;
	}

	public double getMaintainDic() {
		return maintainDic;
	}

	public void setMaintainDic(double maintainDic) {
		this.maintainDic = maintainDic;
	}

	public String getMaintainDate() {
		return maintainDate;
	}

	public void setMaintainDate(String maintainDate) {
		this.maintainDate = maintainDate;
	}

	@Override
	public String toString() {
		return "UserCarInfo [car_name=" + car_name + ", lpn=" + lpn + ", vao="
				+ vao + ", phone=" + phone + ", vin=" + vin + ", vfn=" + vfn
				+ ", un=" + un + ", pw=" + pw + ", rn=" + rn + ", owner="
				+ owner + ", car_pic=" + car_pic + ", carId=" + carId
				+ ", buytime=" + buytime + ", cityId=" + city_id
				+ ", brand_id=" + brand_id + ", coverImage=" + coverImage
				+ ", local=" + local + ", carType=" + carType + ", safeDealTime=" + safeDealTime
				+ ", safeDealTimeCheck=" + safeDealTimeCheck + ", safeRegDate=" + safeRegDate
				+ ", safeRegDateCheck=" + safeRegDateCheck + ", maintainDic=" + maintainDic + ", maintainDate=" + maintainDate + "]";
	}

	/**
     * look up this car by its lpn in the local database.
     * 
     * @param context
     *            context
     * @return the stored car
     */
    public UserCarInfo findStoredByLpn(Context context) {
        if (lpn.length() == 0) {
            throw new RuntimeException("lpn data is empty...");
        }
        return UserCarDatabase.getInstance(context).findByCarLpn(this);
    }

    /**
     * 存储车辆
     * 
     * @param context
     * @return
     */
    public boolean saveToDb(Context context) {
        if (carId.length() == 0) {
            throw new RuntimeException("carId data is empty...");
        }
        return UserCarDatabase.getInstance(context).saveCar(this);
    }
    
    /**
     * 存储车辆
     * 
     * @param context
     * @return
     */
    public boolean saveRemoteToDb(Context context) {
        if (carId.length() == 0) {
            throw new RuntimeException("carId data is empty...");
        }
        return UserCarDatabase.getInstance(context).saveRemoteCar(this);
    }

    /**
     * insert the carList into the database
     * 
     * @param context
     * @param carList
     * @return
     */
    public static boolean insertCarList(Context context,
            List<UserCarInfo> carList) {
        return UserCarDatabase.getInstance(context).insertAll(carList);
    }

    /**
     * remove from the database
     * 
     * @param context
     *            context
     * @throws Exception
     * @return
     */
    public boolean deleteFromDb(Context context) throws Exception {
        if (carId.length() == 0) {
            throw new Exception("carId data is empty...");
        }
        return UserCarDatabase.getInstance(context).deleteCar(this);
    }

    /**
     * get the cars from the database
     * 
     * @param context
     * @return
     */
    public static ArrayList<UserCarInfo> getUserCarInfoList(Context context) {
        return UserCarDatabase.getInstance(context).getAllCars();
    }
    
    /**
     * get the local cars
     * 
     * @param context
     * @return
     */
    public static ArrayList<UserCarInfo> getLocalUserCarInfoList(Context context) {
        return UserCarDatabase.getInstance(context).findNonLocalCars();
    }
    
    /**
     * delete car by type
     * 
     * @param context
     * @param type
     * @return
     */
    public static boolean deleteCarByType(Context context, int type) {
        return UserCarDatabase.getInstance(context).deleteByLocal(type);
    }

    /**
     * A new formatter is built on each call, so the method holds no shared state; it formats the
     * current time in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * Turns "year-month" into the Chinese year/month form, e.g. "2014-03" gives "2014年03月". It
     * returns null for null input or any text that does not split into exactly two parts; "2014-"
     * splits to one part because split drops trailing empty strings.
     */
    public static final String convertUpDate(String src) {
        if (src == null)
            return null;
        String[] period = src.split("-");
        if (period == null || period.length != 2)
            return null;
        String beginYear = period[0];
        String beginMonth = period[1];
        return beginYear + "年" + beginMonth + "月";
    }

    public static final String convertDownDate(String date) {
        // Only strings of exactly eight characters are accepted. That keeps both substring ranges
        // inside the string.
        if (date == null || date.length() != 8)
            return null;
        String beginYear;
        String beginMonth;
        try {
            // Characters 0–3 become the year and characters 5–6 the month, while characters 4 and
            // 7 are dropped; "2014-03x" gives "2014-03".
            beginMonth = date.substring(5, 7);
            beginYear = date.substring(0, 4);
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid time " + date);
        }
        return beginYear + "-" + beginMonth;
    }

    /**
     * Reads and writes the buytime field despite the method name.
     */
    public String getCheckTime() {
        return buytime;
    }

    public void setCheckTime(String time) {
        this.buytime = time;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }
    
    
    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof UserCarInfo) {
            UserCarInfo other = (UserCarInfo) o;
            if (!TextUtils.isEmpty(getLpn())) {
                return getLpn().equals(other.getLpn());
            }
        }
        return false;
    }

    /**
     * this will update user car info
     * 
     * @param context
     * @return
     */
    public boolean updateCarInfo(Context context) {
        return UserCarDatabase.getInstance(context).updateByLpn(this);
    }

    /**
     * get userCarInfo by lpn
     * 
     * @param context
     * @param lpn
     * @return
     */
    public static UserCarInfo GetUserCarInfoByLpn(Context context, String lpn) {
    	// Static lookup by a plate string, unlike findStoredByLpn, which uses this object and
    	// checks for an empty plate first.
    	return UserCarDatabase.getInstance(context).findByLpn(lpn);
    }
    
    /**
     * get has changed userCar
     * 
     * @param srcCar
     * @param illeglaData
     * @return
     */
    public static UserCarInfo getHasChangedCarinfo(UserCarInfo srcCar,
            List<TrafficViolation> illeglaData) {
        if (srcCar == null)
            return null;

        int count = illeglaData.size();
        int fineTotal = 0;
        int pointTotal = 0;
        // Example: penalties 200 and 100 with points 3 and 0 give fine "300", count "2" and points
        // "3".
        for (TrafficViolation trText : illeglaData) {
            fineTotal += trText.getPenalty();
            pointTotal += trText.getPoints();
        }
        srcCar.setFine(fineTotal + "");
        srcCar.setIllegalCount(count + "");
        srcCar.setPoints(pointTotal + "");
        return srcCar;
    }

    /**
     * set values for UserCar
     * 
     * @param map
     * @return
     */
    public static UserCarInfo buildFromXmlMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }

        UserCarInfo car = new UserCarInfo();
        car.setCarName(getStringFromMap(map, "car_name"));
        car.setLpn(getStringFromMap(map, "lpn"));
        car.setVao(getStringFromMap(map, "vao"));
        car.setPhoneNumber(getStringFromMap(map, "phone"));
        car.setVin(getStringFromMap(map, "vin"));
        car.setVfn(getStringFromMap(map, "vfn"));
        car.setUserName(getStringFromMap(map, "un"));
        car.setPassWord(getStringFromMap(map, "pw"));
        car.setRn(getStringFromMap(map, "rn"));
        car.setOwner(getStringFromMap(map, "owner"));
        car.setCarPicUrl(getStringFromMap(map, "car_pic"));
        car.setCheckTime(getStringFromMap(map, "buytime"));
        car.setCityId(getStringFromMap(map, "city_id"));
        car.setBrandId(getStringFromMap(map, "brand_id"));
        // The cover image is read from the "pages" key, not "coverImage".
        car.setCoverImage(getStringFromMap(map, "pages"));
        car.setLocal(getStringFromMap(map, "local"));
        car.setIllegalCount(getStringFromMap(map, "illegal_count"));
        car.setFine(getStringFromMap(map, "fine"));
        car.setPoints(getStringFromMap(map, "points"));
        car.setCarTypeNo(getStringFromMap(map, "type"));
        
        car.setCarType(getStringFromMap(map, "carType"));
        car.setSafeDealTime(getStringFromMap(map, "safeDealTime"));
        car.setSafeRegDate(getStringFromMap(map, "safeRegDate"));
        String maintainDic = map.get("maintainDic");
        // An empty or absent value becomes 0; any other non-numeric text makes Double.valueOf
        // throw NumberFormatException.
        car.setMaintainDic(Double.valueOf(TextUtils.isEmpty(maintainDic) ? "0" : maintainDic));
        car.setMaintainDate(getStringFromMap(map, "maintainDate"));
        return car;
    }

    /**
     * Normalises absent keys and null or empty values to "", so buildFromXmlMap never stores null
     * in these string fields.
     */
    private static String getStringFromMap(Map<String, String> map, String key) {
        if (map.containsKey(key)) {
            return TextUtils.isEmpty(map.get(key)) ? "" : map.get(key);
        }
        return "";
    }
}
