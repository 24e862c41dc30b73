package com.callerix.cloudclassroom_zjxy.bean;

/**
 * An entry of a course manifest (MyApplication's group and child lists).
 */
public class Title_Manifest {
}
