// Plain stand-in for the data binding adapters' generated mapper
// (com.android.databinding.library.baseAdapters.DataBinderMapperImpl), absent from adapters 1.3.1: it binds no layout.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
