package com.alrivik.office;

class OfficeProxy$3 implements Runnable {
   final /* synthetic */ OfficeProxy this$0;

   OfficeProxy$3( OfficeProxy officeProxy) {
      this.this$0 = officeProxy;
   }

   public void run() {
      if (!this.this$0.isFinishing()) {
         this.this$0.finish();
      }
   }
}
