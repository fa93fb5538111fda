/*
 * Reads AliAIHardware.j() for level and load; levels -2 or -3 trigger a_2.e() and report 2, while
 * negative load reports 80.
 */
package com.ali.alihadeviceevaluator;

class e_2{
    private AliAIHardware a;

    e_2(AliAIHardware a){
        this.a=a;
    }

    public int a(){
        int level=AliAIHardware.i(a.j());
        if(-2==level || -3==level){
            a_2.f_2.a.e();
            level=2;
        }
        return level;
    }


    public int b(){
        float load=a.j();
        if(load<0) load=80;
        return (int)load;
    }
}
