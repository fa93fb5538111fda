package com.bririlin.qc.isolate.service.paa
