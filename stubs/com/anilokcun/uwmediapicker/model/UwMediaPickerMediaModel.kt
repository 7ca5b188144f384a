package com.anilokcun.uwmediapicker.model

/**
 * Stand-in for UwMediaPicker's UwMediaPickerMediaModel: one picked image or video, as a file path.
 */
class UwMediaPickerMediaModel(val mediaPath: String)
