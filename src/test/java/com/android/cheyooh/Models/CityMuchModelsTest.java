/*
 * Checks that a car's comma-separated city names and city codes are split into entries paired by
 * position, looked up by position and by name, extended, and joined back into the two strings the
 * car stores.
 */
package com.android.cheyooh.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.cheyooh.Models.violate.CityMuchModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A car's query cities: split from its vao/cityId, extended, and joined back into the car. */
@RunWith(RobolectricTestRunner.class)
public class CityMuchModelsTest {

    @Test
    public void citiesOfACarArePairedByPositionAndJoinBackTheSame() {
        UserCarInfo car = new UserCarInfo();
        car.setVao("深圳,广州");
        car.setCityId("440300,440100");
        CityMuchModels cities = new CityMuchModels();

        // initcitys reads both strings of the car, and the n-th name pairs with the n-th code, as
        // the checks on position 1 show.
        cities.initcitys(car);

        assertEquals(2, cities.getCityCount());
        assertEquals("广州", cities.getCitysAtPosition(1).getName());
        assertEquals("440100", cities.getCitysAtPosition(1).getCode());
        assertEquals(1, cities.indexOfCityName("广州"));
        assertEquals(-1, cities.indexOfCityName("北京"));
        // A position past the end gives null rather than throwing.
        assertNull(cities.getCitysAtPosition(2));

        cities.addcitys("110100", "北京");
        // Both strings are written back together so names and codes stay aligned, with the added
        // city last in each.
        car.setVao(cities.getVaoNameStr());
        car.setCityId(cities.getVaoKeyStr());
        assertEquals("深圳,广州,北京", car.getVao());
        assertEquals("440300,440100,110100", car.getCityId());
    }

    @Test
    public void carWithoutCitiesHasNone() {
        CityMuchModels cities = new CityMuchModels();
        // A new car has neither string set, so no city is parsed.
        cities.initcitys(new UserCarInfo());
        assertEquals(0, cities.getCityCount());
    }
}
