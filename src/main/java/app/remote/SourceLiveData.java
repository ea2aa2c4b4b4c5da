/*
 * Mirrors another LiveData, the source, which can be swapped at runtime. The source is observed
 * only while this object has active observers: onActive attaches the observer, onInactive detaches
 * it, and setSource moves it to the new source. Emitted values are republished through setValue.
 */
package app.remote;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

public class SourceLiveData<T> extends MutableLiveData<T> {

   public LiveData<T> source;
   public T lastValue;
   public final Observer<T> sourceObserver = new Observer<T>() {
      @Override
      public void onChanged(T lastValue) {
         // Repeats of the same reference are dropped, but null always passes: a source emitting A,
         // A, null, null republishes A, null, null.
         if (lastValue==null||lastValue!=SourceLiveData.this.lastValue) {
            SourceLiveData.this.lastValue = lastValue;
            setValue(SourceLiveData.this.lastValue);         
         } else {
            return;
         }
      }
   };

   public void setSource(LiveData<T> newSource) {
      if (source == newSource) return;
      if (source != null) source.removeObserver(sourceObserver);
      source = newSource;
      if (hasActiveObservers()) source.observeForever(sourceObserver);
   }

   @Override public void onActive() {
      super.onActive();
      if (source != null) source.observeForever(sourceObserver);
   }

   @Override public void onInactive() {
      super.onInactive();
      if (source != null) source.removeObserver(sourceObserver);
   }
}
