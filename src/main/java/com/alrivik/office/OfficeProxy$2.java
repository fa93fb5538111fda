package com.alrivik.office;

class OfficeProxy$2 implements Runnable {
   final /* synthetic */ OfficeProxy this$0;
   final /* synthetic */ boolean val$isFirst;

   OfficeProxy$2( OfficeProxy officeProxy, boolean isFirst) {
      this.this$0 = officeProxy;
      this.val$isFirst = isFirst;
   }

   public void run() {
      this.this$0.isFinishing();
      this.this$0.getIntent().getStringExtra("office_file_path");
      OfficeProxy.loadDocument(this.this$0, this.val$isFirst);
   }
}
