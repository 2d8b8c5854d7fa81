/*
 * Maps a device identifier string to a new driver object. On first use the single instance loads
 * six driver classes by name and keeps those that extend MachineApi. machineMatch then walks that
 * list in registration order, reads each class's MachineType annotation and instantiates the first
 * class whose value equals the identifier. The new driver gets its keyboard flag from the same
 * annotation; listener, activity and the rest stay unset for the caller to supply.
 */
package com.bravavik.newkabao.domain.zmMachineApi;

import com.bravavik.newkabao.domain.zmMachineApi.machineService.af.AfMachineService;
import com.bravavik.newkabao.domain.zmMachineApi.machineService.dh.DHService;
import com.bravavik.newkabao.domain.zmMachineApi.machineService.landy.LandyService;
import com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand.NewLandMe11Service;
import com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand.NewLandMe15Service;
import com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand.NewLandMe30Service;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class MachineFactory {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed factory to
     * other threads.
     */
    private static volatile MachineFactory instance;
    private ClassLoader classLoader;
    private List<Class<? extends MachineApi>> machineList;
    private List<String> classList;
    Class<MachineApi> parentClass = null;

    private MachineFactory() {
        classLoader = getClass().getClassLoader();
        machineList = new ArrayList<>();
        // The order of this list is the order machineMatch tries the classes, so the first
        // matching annotation value wins.
        classList = new ArrayList<>();
        classList.add(AfMachineService.class.getName());
        classList.add(LandyService.class.getName());
        classList.add(NewLandMe30Service.class.getName());
        classList.add(NewLandMe15Service.class.getName());
        classList.add(NewLandMe11Service.class.getName());
        classList.add(DHService.class.getName());
        try {
            // If a class fails to load, the exception is printed and loading stops there: classes
            // listed after it are never registered, while earlier ones stay usable.
            initMachine();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static MachineFactory getInstance() {
        if (instance == null) {
            synchronized (MachineFactory.class) {
                if (instance == null) {
                    instance = new MachineFactory();
                }
            }
        }
        return instance;
    }

    //初始化
    private void initMachine() throws ClassNotFoundException {
        parentClass = (Class<MachineApi>) classLoader.loadClass(MachineApi.class.getName());
        for (String s : classList) {
            Class<?> myClass = classLoader.loadClass(s);
            // Drops any listed class that does not extend MachineApi, and MachineApi itself, so
            // only concrete driver types are kept.
            if (MachineApi.class.isAssignableFrom(myClass) && myClass != parentClass) {
                machineList.add((Class<? extends MachineApi>) myClass);
            }
        }

    }

    public MachineApi machineMatch(String SN){

        for (Class<? extends MachineApi> machineApiClass : machineList) {
            MachineType machineTypeAnnotation = getMachineAnnotation(machineApiClass);
            // A registered class without MachineType ends the whole search with null, even if a
            // later class would have matched.
            if (machineTypeAnnotation == null) return null;
            // Exact, case-sensitive comparison; a null SN throws NullPointerException here.
            if (SN.equals(machineTypeAnnotation.value())){
                try {

                    // newInstance calls the public no-argument constructor, so each call returns a
                    // fresh driver, and a constructor failure is rethrown as RuntimeException.
                    MachineApi machineApi = machineApiClass.newInstance();
                    machineApi.setHasKeyboard(machineTypeAnnotation.hasKeyboard());
                    return machineApi;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("获得设备类失败");
                }
            }


        }

        // Reached when no annotation value equals SN, or when no class was registered at all.
        throw new RuntimeException("获得设备类失败");
    }


    //获取类注解
    private MachineType getMachineAnnotation(Class<? extends MachineApi> machineApiClass) {
        // MachineType is not marked Inherited, so only an annotation placed directly on the driver
        // class itself can match.
        Annotation[] annotations = machineApiClass.getAnnotations();
        if (annotations == null || annotations.length == 0) return null;
        for (Annotation annotation : annotations) {
            if (annotation instanceof MachineType) {
                return (MachineType) annotation;
            }
        }
        return null;
    }

}
