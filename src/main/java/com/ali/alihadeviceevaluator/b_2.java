package com.ali.alihadeviceevaluator;

public final class b_2{

    private static e_2 a;

    /**
     * @return  computed level, -2 before evaluation started
     */
    public static int a(){
        // Returns -2 until c_2.b() has installed an evaluator.
        if(null!=a){
            return a.a();
        }
        return -2;
    }

    /**
     * @return load score, -2 before evaluation started
     */
    public static float b(){
        if(null!=a){
            return a.b();
        }
        return -2;
    }

    static void c(e_2 evaluator){
        b_2.a=evaluator;
    }
}
