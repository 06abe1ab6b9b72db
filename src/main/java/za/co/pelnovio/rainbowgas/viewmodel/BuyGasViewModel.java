package za.co.pelnovio.rainbowgas.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.google.android.gms.location.places.Place;

/**
 * Holds the drop-off place that the host activity's place picker returned, for the buy tab.
 */
public class BuyGasViewModel extends ViewModel {
    private final MutableLiveData<Place> currentPlace = new MutableLiveData<>();

    public void setPlace(Place place) {
        currentPlace.setValue(place);
    }

    public LiveData<Place> getCurrentPlace() {
        return currentPlace;
    }
}
