package com.m4.watchfaces.miband4;

import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped model that HomeFragment and MenuFragment share. It holds no data of its own.
 */
public class MainViewModel extends ViewModel {
}
