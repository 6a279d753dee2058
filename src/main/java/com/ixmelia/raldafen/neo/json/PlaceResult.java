/*
 * Receives the "places" object of the search answer. Its list starts empty.
 */
package com.ixmelia.raldafen.neo.json;

import java.util.ArrayList;
import java.util.List;

public class PlaceResult {
    public List<Place> place = new ArrayList<>();
}
