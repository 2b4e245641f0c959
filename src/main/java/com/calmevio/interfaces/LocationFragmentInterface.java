/*
 * Lets a fragment hand back the app's own Location value object.
 */
package com.calmevio.interfaces;

import com.calmevio.vo.Location;

public interface LocationFragmentInterface {
    public Location getLocationFromFragment();
}
