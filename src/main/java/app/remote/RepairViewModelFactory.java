/*
 * Returns a fresh RepairViewModel whatever class is requested, cast unchecked to the caller's
 * type.
 */
package app.remote;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.yk.bj.repair.vm.RepairViewModel;

public class RepairViewModelFactory implements ViewModelProvider.Factory {
   @Override
   public <T extends ViewModel> T create(Class<T> modelClass) {
      return (T) new RepairViewModel();
   }
}
