package ru.fennelor.mobile.ui.common
