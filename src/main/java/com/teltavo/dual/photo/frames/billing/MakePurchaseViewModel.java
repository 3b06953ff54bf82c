/*
 * Gives the purchase screen a ViewModel that forwards buySku to the PurchaseRepository it was
 * built with; the nested factory lets ViewModelProvider construct it with that repository.
 */
package com.teltavo.dual.photo.frames.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MakePurchaseViewModel extends ViewModel {

    private final PurchaseRepository purchaseRepository;

    public MakePurchaseViewModel(PurchaseRepository purchaseRepository) {
        this.purchaseRepository = purchaseRepository;
    }

    public void buySku(Activity activity, String sku) {
        purchaseRepository.buySku(activity, sku);
    }

    public static class MakePurchaseViewModelFactory implements ViewModelProvider.Factory {

        private final PurchaseRepository purchaseRepository;

        public MakePurchaseViewModelFactory(PurchaseRepository purchaseRepository) {
            this.purchaseRepository = purchaseRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Builds a MakePurchaseViewModel whatever class is asked for; cast throws
            // ClassCastException if modelClass is not a supertype of it.
            return modelClass.cast(new MakePurchaseViewModel(purchaseRepository));
        }
    }
}
